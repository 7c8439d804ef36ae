/*
 * Static helpers that read and write named keys in a SharedPreferences passed in by the caller.
 * They cover the upload token and its expiry time, the article category JSON, favourited picture
 * and news IDs, and the decorate help JSON. The getters fall back to "" or 0 when a key is absent,
 * and the setters write with commit, which is synchronous.
 */
package application.source.manager;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

/**
 * Desc:本地数据存储
 */

public class SpManager {

    /**
     * These key names are public and not final, so reassigning one changes the key used by every
     * method here.
     */
    public static String qiniu_token = "qiniu_token"; //七牛上传token key
    public static String qiniu_token_time = "qiniu_token_time"; //七牛上传token 超时时间
    public static String article_category = "article_category"; //文章分类Json字符串
    public static String pic_storeup = "pic_storeup"; //        首页图片收藏过的图片信息 key
    public static String news_storeup = "news_storeup"; //        首页新闻收藏信息 key
    public static String  Decorate_Help_Json = "DecorateHelpJson"; //装修求助json数据


    /**
     * 七牛上传token 以及 七牛上传token 超时时间存储
     */
    //存储七牛token
    public static void saveQiniuToken(SharedPreferences sharedPreferences, String token) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(qiniu_token, token);
        editor.commit();
    }

    //获取七牛上传token
    public static String getQiniuToken(SharedPreferences sharedPreferences) {
        // Returns "" if no token has been saved; QiniuManager passes this value straight to the
        // upload call.
        return sharedPreferences.getString(qiniu_token, "");
    }

    //存储token超时时间
    public static void saveQiniuTokenTime(SharedPreferences sharedPreferences, long date) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(qiniu_token_time, date);
        editor.commit();
    }

    //获取七牛TOKEN的超时时间
    public static long getQiniuTokenTime(SharedPreferences sharedPreferences) {
        // Returns 0 if no expiry time has been saved.
        return sharedPreferences.getLong(qiniu_token_time, 0);
    }

    public static void saveArticleCategory(SharedPreferences sharedPreferences ,String data){
        // Null or empty data is only logged, and any previously stored category string stays.
        if(data != null && !TextUtils.isEmpty(data)){
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString(article_category,data);
            edit.commit();
        }else{
            Log.e("saveArticleCategory","保存的文章分类列表是null");
        }

    }

    public static String getArticleCategory(SharedPreferences sharedPreferences){
        return sharedPreferences.getString(article_category,"");
    }

    /**
     * Favourites are one string of "!id#" markers: saving 5 then 12 gives "!5#!12#". Saving the
     * same ID again appends a second copy.
     */
    public static void savePicStoreUp(SharedPreferences sharedPreferences ,int picID) {
        String pic_storeups = sharedPreferences.getString(pic_storeup,"");
        StringBuffer stringBuffer = new StringBuffer(pic_storeups);
        stringBuffer.append("!").append(picID).append("#");

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(pic_storeup,stringBuffer.toString());
        editor.commit();
    }

    public static boolean getPicIsStoreUp(SharedPreferences sharedPreferences ,int  picID) {
        String pic_storeups = sharedPreferences.getString(pic_storeup,"");
        // The ! and # delimiters keep ID 1 from matching inside "!12#".
        return  pic_storeups.contains(String.format("!%d#",picID));
    }

    public static void removePicStoreUp(SharedPreferences sharedPreferences ,int picID){
        String pic_storeups = sharedPreferences.getString(pic_storeup,"");
        // replaceAll treats the marker as a regex, which is fine because "!", "#", digits and "-"
        // are not special there; it removes every copy of the ID.
        pic_storeups = pic_storeups.replaceAll(String.format("!%d#",picID),"");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(pic_storeup,pic_storeups);
        editor.commit();
    }


    /**
     * Uses the same "!id#" format as the picture favourites, under a separate key.
     */
    public static void saveNewsStoreUp(SharedPreferences sharedPreferences ,int newsId) {
        String news_storeups = sharedPreferences.getString(news_storeup,"");
        StringBuffer stringBuffer = new StringBuffer(news_storeups);
        stringBuffer.append("!").append(newsId).append("#");

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(news_storeup,stringBuffer.toString());
        editor.commit();
    }

    public static boolean getNewsIsStoreUp(SharedPreferences sharedPreferences ,int  newId) {
        String news_storeups = sharedPreferences.getString(news_storeup,"");
        return  news_storeups.contains(String.format("!%d#",newId));
    }

    public static void removeNewsStoreUp(SharedPreferences sharedPreferences ,int newsId){
        String news_storeups = sharedPreferences.getString(news_storeup,"");
        // Removes every copy of the marker, so an ID saved twice is fully removed.
        news_storeups = news_storeups.replaceAll(String.format("!%d#",newsId),"");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(news_storeup,news_storeups);
        editor.commit();
    }

    /**
     * Stores the value as given, with no null or empty check, unlike saveArticleCategory.
     */
    public static void saveDecorateHelpJson(SharedPreferences sharedPreferences ,String json){
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(Decorate_Help_Json, json);
        edit.commit();
    }

    public static  String getDecorateHelpJson(SharedPreferences sharedPreferences) {
            // Returns "" if nothing has been saved.
            return sharedPreferences.getString( Decorate_Help_Json, "");
    }
}
