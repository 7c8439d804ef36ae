package server;

/**
 * 商城与订单。
 */
class ShopApi {

    static void register() {
    }
}
