/*
 * Holder filled from JSON whose field names match snake_case keys such as group_id and group_name,
 * so Gson maps them with no annotations. It wraps a single group with its id, name, sequence id
 * and list of member ids.
 */
package com.cytato.livecore.model;

import java.util.List;

/**
 * Group a student was placed in.
 */
public class DividerGroupInfo {
    private GroupBean group;

    public GroupBean getGroup() {
        return group;
    }

    public static class GroupBean {
        private int group_id;
        private String group_name;
        private int inner_seq_id;
        /**
         * This is null when the JSON omits group_users.
         */
        private List<GroupUsersBean> group_users;
        private int flag;

        public int getGroup_id() {
            return group_id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public int getInner_seq_id() {
            return inner_seq_id;
        }

        public List<GroupUsersBean> getGroup_users() {
            return group_users;
        }

        /**
         * flag is the only field with a setter, so a caller can mark the group after parsing.
         */
        public void setFlag(int flag) {
            this.flag = flag;
        }

        public static class GroupUsersBean {
            private String user_id;

            public String getUser_id() {
                return user_id;
            }
        }
    }
}
