/*
 * Fills the B page for item 0 of the materials stage with two album photos and content. Saving is
 * refused with "请填写价格信息" until price and spec are typed. After the upload, ProgressApi's last
 * images for ids 20001 and 30101 are fetched and checked. The item row turns green, and its
 * records list shows one entry with user, spec, price, content and two pictures.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static java.nio.charset.StandardCharsets.ISO_8859_1;

import android.view.ViewGroup;

import application.source.module.building.BuildingManagerCategoryListFragment;

import cn.fcz.jimi.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.ProgressApi;

/**
 * 添加进度记录的共用路径（以主材的 B 页为例）：选图、七牛上传、保存，子项变绿，记录出现在它的列表里。
 */
public class AddNewDecorateProgressBActivityTest extends ProgressTestCase {

    @Test
    public void photosAreUploadedAndTheEntryShowsInItsList() throws Exception {
        DecorateProgressActivity site = openSite(openList("13800000000"), 1);
        BuildingManagerCategoryListFragment materials = stage(site, 1);
        AddNewDecorateProgressBActivity b = start(AddNewDecorateProgressBActivity.class, tapItem(materials, 0, "选购记录"));
        album(b, R.id.img_aandp_addPic, 0, 1);
        type(b, R.id.edit_aandp_content, "客厅地砖");
        b.findViewById(R.id.txt_head_right).performClick();
        assertEquals("请填写价格信息", ShadowToast.getTextOfLatestToast());
        type(b, R.id.edit_aandp_price, "85");
        type(b, R.id.edit_aandp_guige, "800x800");
        upload(b);

        JsonArray images = JsonParser.parseString(ProgressApi.lastImages("20001", "30101")).getAsJsonArray();
        assertEquals(2, images.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(30101, images.get(i).getAsJsonObject().get("type").getAsInt());
            // Each stored image is downloaded from its URL. Decoding with ISO-8859-1 maps every
            // byte to one char, so string equality below is byte equality with an album file.
            try (InputStream in = new URL(images.get(i).getAsJsonObject().get("image").getAsString()).openStream()) {
                String body = new String(in.readAllBytes(), ISO_8859_1);
                // Either album file is accepted for either image, since the order of the stored
                // images is not checked.
                assertTrue(body.equals(read(ALBUM[0])) || body.equals(read(ALBUM[1])));
            }
        }
        assertEquals(green(), color(row(listOf(materials), 0), "选购记录"));

        DecorateProgressDetailsListActivity list = start(DecorateProgressDetailsListActivity.class, tapItem(materials, 0, "选购记录"));
        waitFor("entries", () -> listOf(list).getCount() == 1);
        assertTrue(texts(row(listOf(list), 0)).startsWith("装友小王|装友|"));
        assertTrue(texts(row(listOf(list), 0)).contains("|规格:800x800|¥85|客厅地砖|"));
        assertEquals(2, ((ViewGroup) row(listOf(list), 0).findViewById(R.id.ll_dpdl_picContainer)).getChildCount());
    }

    /**
     * Reads a whole file as ISO-8859-1 so it compares with the downloaded body in the same way.
     */
    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), ISO_8859_1);
    }
}
