package server;

/**
 * 聊天与群组：会话名称、群资料与成员、入群、模板、@我、发送给成员。
 */
class ChatApi {

    static void register() {
    }
}
