package server;

/**
 * 首页与阅读：首页数据、图片、文章、VR、发现。
 */
class HomeApi {

    static void register() {
    }
}
