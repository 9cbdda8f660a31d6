package com.torriren.familys.bean;

/** A kindergarten found by its invitation number (SchoolNumberInfo). */
public class SchoolBean {
    public static class DataBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
