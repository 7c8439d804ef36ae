/*
 * Classifies timestamps against the current local day and turns them into short Chinese labels
 * such as seconds, minutes or hours ago, 昨天, 前天 or N天前. The methods are static and keep no state.
 * friendlyTime passes moments after today's local midnight to timeLogic, and for earlier moments
 * it counts 24-hour steps back from that midnight. Local midnight is found by formatting a date as
 * a year-month-day string and parsing it back.
 */
package application.source.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {


    /**
     判断是否是昨天、今天

     -1 昨天
     0  今天（或更晚）
     -2 更早
     * @param oldTime
     * @param newTime
     * @return
     * @throws ParseException
     */
    public static int  isYeaterday(Date oldTime,Date newTime) throws ParseException {

        // A null newTime means "now"; oldTime has no such fallback and is dereferenced directly.
        if (newTime==null){
            newTime=new Date();
        }

        // 将下面的 理解成  yyyy-MM-dd 00：00：00 更好理解点
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
        String todayStr=format.format(newTime);
        // Formatting, then parsing back, drops the time of day, so today is local midnight of
        // newTime's day.
        Date today= format.parse(todayStr);

        //昨天 86400000=24*60*60*1000 一天
        if((today.getTime()-oldTime.getTime()>0) && (today.getTime()-oldTime.getTime())<=86400000){
            // Anything in the 24 hours up to and including today's midnight counts as yesterday;
            // e.g. oldTime one hour before midnight gives a difference of 3600000, so -1.
            return -1;
        }
        //今天
        else if((today.getTime()-oldTime.getTime())<=0){
            // A difference of zero or less means oldTime is at or after today's midnight,
            // including future times.
            return  0;
        }
        //比昨天更早
        else {
            return -2;
        }
    }

    /**
     * 根据距今的时间差返回 xx秒前、xx分钟前、xx小时前、昨天、前天，三天及以上返回空串
     * @param time
     * @return
     */
    public static String timeLogic(long  time) {
        Calendar c = Calendar.getInstance();
        long cTime = c.getTimeInMillis();
        // Whole seconds elapsed, truncated by integer division; a future time gives a negative
        // value and falls to the final empty result.
        long vTime = (cTime - time) / 1000;
        StringBuffer sbTime = new StringBuffer();
        // Each band divides down to its unit; e.g. 90 seconds gives 90/60 = 1, so "1分钟前".
        if (vTime >= 0 && vTime < 60){//一分钟以内显示：xx秒前
            sbTime.append(vTime + "秒前");
            return sbTime.toString();
        }else if (vTime >= 1*60 && vTime < 60*60){//一小时内：显示：xx分钟前
            sbTime.append(vTime / 60 + "分钟前");
            return sbTime.toString();
        }else if (vTime >= 60*60 && vTime < 60 * 60 * 24) {//一天内，显示：xx小时前
            sbTime.append(vTime / 60 / 60 + "小时前");
            return sbTime.toString();
        } else if (vTime >= 60 * 60 * 24 && vTime < 60 * 60 * 24 * 2) {//超过一天，两天以内：昨天
            sbTime.append("昨天");
            return sbTime.toString();
        } else if (vTime >= 60 * 60 * 24 * 2 && vTime < 60 * 60 * 24 * 3) {//超过两天，三天以内：前天
            sbTime.append("前天");
            return sbTime.toString();
        } else if (vTime >= 60 * 60 * 24 * 3) {//超过三天：不显示
            return "";
        } else {
            return "";
        }
    }

    /**
     * 传入一个时间戳，就可以判断今天 昨天 前天之类的
     * @param time
     * @return
     */

    public static String friendlyTime(long time) throws ParseException {

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH)+1;//month is based on 0
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // Fields are not zero-padded, which the yyyy-MM-dd parser still accepts, giving today's
        // local midnight.
        String currentDay = String.format("%d-%d-%d", year, month, day);//当天日期
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date parse = simpleDateFormat.parse(currentDay);
        long currentDayMillis = parse.getTime();//当天0点时间戳
        if (time > currentDayMillis) {//今天
            return timeLogic(time);
        }else{//至少是昨天
            long dayMillis = 1000 * 60 * 60 * 24L;
            int dayDiffer = 1;
            // Each check moves the boundary back one day before comparing; e.g. 30 hours before
            // midnight is below midnight-24h (dayDiffer 2) but not below midnight-48h, so the
            // result is 前天.
            while((time < (currentDayMillis  = currentDayMillis - dayMillis ))){
                dayDiffer ++;
            }
            if (dayDiffer ==1){
                return "昨天" ;//dayDiffer等于1，说明比当天时间(0点)小，并且比昨天0点的时间戳大。归为昨天
            }else if(dayDiffer == 2){
                return "前天" ;//dayDiffer等于2，说明比昨天0点小，并且比前天0点的时间戳大。归为前天
            }else{
                return dayDiffer+"天前";
            }
        }
    }

}
