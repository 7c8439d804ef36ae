/*
 * Read-only holder for a user response: an integer code and a nested Result.
 */
package application.source.module.chat.model;

/**
 * 用户信息接口的返回：code 为 200 时 result 是该用户
 */
public class User {
    private int code;
    private Result result;

    public int getCode() {
        return code;
    }

    public Result getResult() {
        return result;
    }

    /**
     * Holds the user's id, name, username and portrait as strings, read through getters only.
     */
    public static class Result {
        private String id;
        private String name;
        private String username;
        private String portrait;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUsername() {
            return username;
        }

        public String getPortrait() {
            return portrait;
        }
    }
}
