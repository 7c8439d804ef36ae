/*
 * Read-only holder for a function-list response: an integer error code, a message, and a data
 * wrapper with the list of function entries.
 */
package application.source.module.function.bean;

import java.util.List;

public class FunctionListRes {

    private int errorCode;
    private String errorMsg;
    private DataBean data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<FunctionsBean> functions;

        public List<FunctionsBean> getFunctions() {
            return functions;
        }

        /**
         * The only setter in the structure, which lets callers replace the whole function list.
         */
        public void setFunctions(List<FunctionsBean> functions) {
            this.functions = functions;
        }

        /**
         * Describes one function by its code, name, state, link type and state URL, all kept as
         * strings and read through getters.
         */
        public static class FunctionsBean {
            private String code;
            private String name;
            private String state;
            private String linkType;
            private String stateURL;

            public String getCode() {
                return code;
            }

            public String getName() {
                return name;
            }

            public String getState() {
                return state;
            }

            public String getLinkType() {
                return linkType;
            }

            public String getStateURL() {
                return stateURL;
            }
        }
    }
}
