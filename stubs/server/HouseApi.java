package server;

/**
 * 房屋、量房、作品、记事本、分享列表。
 */
class HouseApi {

    static void register() {
    }
}
