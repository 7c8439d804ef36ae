package server;

/**
 * 功能列表与预算。
 */
class BudgetApi {

    static void register() {
    }
}
