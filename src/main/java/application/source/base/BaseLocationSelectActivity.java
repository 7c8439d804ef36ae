/*
 * Base activity that loads province, city and district names from a text asset into arrays and
 * maps for subclasses. initProvinceDatas must run before these are read. It fills
 * mDistrictDatasMap while reading lines, then builds mProvinceDatas and mCitisDatasMap afterwards.
 * A LinkedHashMap keeps provinces and cities in file order. The current-selection fields are left
 * for subclasses to set.
 */
package application.source.base;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 省市区选择的基类：省市区数据来自 assets/province_data.txt，每行一个市：省 市 区 区 ...
 */
public abstract class BaseLocationSelectActivity extends BaseActivity {

    /** 所有省 */
    protected String[] mProvinceDatas;
    /** key 省，value 市 */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<>();
    /** key 市，value 区 */
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<>();
    /** key 区，value 邮编（数据里没有邮编，为空） */
    protected Map<String, String> mZipcodeDatasMap = new HashMap<>();

    protected String mCurrentProviceName;
    protected String mCurrentCityName;
    /**
     * District and zip start as empty strings, while province and city start null.
     */
    protected String mCurrentDistrictName = "";
    protected String mCurrentZipCode = "";

    /**
     * 读取省市区数据
     */
    protected void initProvinceDatas() {
        // Insertion order is kept, so mProvinceDatas lists provinces in the order they first
        // appear in the file.
        Map<String, List<String>> cities = new LinkedHashMap<>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("province_data.txt"), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Fields are split on single spaces: for the line "P C D1 D2", items[0] is P,
                // items[1] is C and D1, D2 are its districts; each line needs at least a province
                // and a city.
                String[] items = line.split(" ");
                if (!cities.containsKey(items[0])) {
                    cities.put(items[0], new ArrayList<String>());
                }
                cities.get(items[0]).add(items[1]);
                // A line with only a province and a city adds the city but no district entry; a
                // later line for a city name already seen replaces its districts.
                if (items.length > 2) {
                    mDistrictDatasMap.put(items[1], Arrays.copyOfRange(items, 2, items.length));
                }
            }
            reader.close();
        } catch (IOException e) {
            // An IOException is only printed; whatever was read before it still goes into the
            // arrays below.
            e.printStackTrace();
        }
        // Runs outside the try, so mProvinceDatas is never null after this call, only possibly
        // empty.
        mProvinceDatas = cities.keySet().toArray(new String[0]);
        // Converts each province's city list to an array; a city repeated on two lines under one
        // province appears twice.
        for (Map.Entry<String, List<String>> entry : cities.entrySet()) {
            mCitisDatasMap.put(entry.getKey(), entry.getValue().toArray(new String[0]));
        }
    }
}
