package server;

/**
 * 通讯录、装修圈、分享与附近的人。
 */
class SocialApi {

    static void register() {
    }
}
