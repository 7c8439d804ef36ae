package server;

/**
 * 搜索与资讯：图片文章搜索、装修号及其资讯、人与群的搜索。
 */
class SearchApi {

    static void register() {
    }
}
