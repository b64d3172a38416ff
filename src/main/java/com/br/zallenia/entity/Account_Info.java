/*
 * Holds a response made of a result part and a data part, where the data part pairs a list of pay
 * types with a block of totals. Each field is private and has a getter but no setter or
 * constructor. Values therefore appear only when written reflectively, as a JSON mapper does, and
 * each getter returns null otherwise.
 */
package com.br.zallenia.entity;

import java.util.ArrayList;

public class Account_Info {
    private ResultInfo result;
    private DataBean data;

    public ResultInfo getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ArrayList<User_account_paytypeInfo> paytype;
        private TotalBean total;

        public ArrayList<User_account_paytypeInfo> getPaytype() {
            return paytype;
        }

        public TotalBean getTotal() {
            return total;
        }

        /**
         * Totals are kept as strings exactly as received, so callers must parse them before doing
         * any arithmetic.
         */
        public static class TotalBean {
            private String split_usable;
            private String ftf_total;
            private String split_total;
            private String profit_today;
            private String profit_yesterday;

            public String getSplit_usable() {
                return split_usable;
            }

            public String getFtf_total() {
                return ftf_total;
            }

            public String getSplit_total() {
                return split_total;
            }

            public String getProfit_today() {
                return profit_today;
            }

            public String getProfit_yesterday() {
                return profit_yesterday;
            }
        }
    }
}
