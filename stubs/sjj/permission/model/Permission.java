/*
 * Stand-in for the sjj runtime-permission library (not served by any registry): the permissions
 * asked for and whether Android granted them all.
 */
package sjj.permission.model;

public class Permission {

    public final String[] names;
    public final boolean granted;

    public Permission(String[] names, boolean granted) {
        this.names = names;
        this.granted = granted;
    }
}
