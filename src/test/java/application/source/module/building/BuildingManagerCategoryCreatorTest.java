/*
 * Checks the permission codes built for stage "3": stage digit, two-digit item number, two-digit
 * sub-item number, so item 10's first sub-item is 31001.
 */
package application.source.module.building;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import org.junit.Test;

/**
 * 主材控的子项代码与施工中一样补零：第 10 项是 31001，不是 301001。
 */
public class BuildingManagerCategoryCreatorTest {

    @Test
    public void materialItemCodesArePaddedToFiveDigits() {
        Pair<String, String[]>[] permissions = BuildingManagerCategoryCreator.build("3").permissions;
        assertEquals("30101", permissions[0].first);
        assertEquals("31001", permissions[18].first);
        assertEquals("32502", permissions[49].first);
    }
}
