package server;

/**
 * 工地进度：工地、阶段清单、进度记录、工地联系人。
 */
class ProgressApi {

    static void register() {
    }
}
