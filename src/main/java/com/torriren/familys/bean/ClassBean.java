/*
 * Holds a class's id and name; SpinnerAdapter shows the name and hands back the whole entry.
 */
package com.torriren.familys.bean;

/** One class of a kindergarten (ClassNameInfo). */
public class ClassBean {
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
