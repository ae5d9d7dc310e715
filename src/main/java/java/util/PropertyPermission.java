/*
 * Permission for a named property with read and/or write actions, held as a bit mask. The string
 * constructor parses a comma-separated list into bits, and getActions rebuilds a canonical string
 * from them.
 */
package java.util;

import java.security.BasicPermission;

public final class PropertyPermission extends BasicPermission {

    public final static String ACTION_READ_STR = "read";

    public final static String ACTION_WRITE_STR = "write";

    public final static int ACTION_READ = 0x1;

    public final static int ACTION_WRITE = 0x2;

    private int actions;

    public PropertyPermission(String name, String actions) {
        super(name, actions);
        int start = 0, commaIndex;
        // Tokens are matched exactly, without trimming: "read,write" gives 3, "read, write" throws
        // on " write", and a trailing comma leaves an empty last token that is skipped.
        while ((commaIndex = actions.indexOf(',', start)) != -1) {
            addAction(actions, start, commaIndex);
            start = commaIndex + 1;
        }
        if (start < actions.length()) {
            addAction(actions, start, actions.length());
        }
        // An empty actions string yields no bits and is rejected here.
        if (this.actions == 0) {
            throw new IllegalArgumentException();
        }
    }

    private void addAction(String actions, int start, int end) {
        String action = actions.substring(start, end);
        if (action.equals(ACTION_READ_STR)) {
            this.actions |= ACTION_READ;
        } else if (action.equals(ACTION_WRITE_STR)) {
            this.actions |= ACTION_WRITE;
        } else {
            throw new IllegalArgumentException(action);
        }
    }

    /**
     * Stores the mask as given, without checking its bits.
     */
    public PropertyPermission(String name, int actions) {
        super(name);
        this.actions = actions;
    }

    public boolean equals(Object obj) {
        // The cast is only reached once super.equals has returned true.
        if (super.equals(obj) && actions == ((PropertyPermission) obj).actions) {
            return true;
        }
        return false;
    }

    public String getActions() {
        StringBuilder sb = new StringBuilder();
        boolean append = false;
        if ((actions & ACTION_READ) != 0) {
            sb.append(ACTION_READ_STR);
            append = true;
        }
        // Read always comes before write, so a mask of 3 gives "read,write" and 0 gives an empty
        // string.
        if ((actions & ACTION_WRITE) != 0) {
            if (append) {
                sb.append(',');
            }
            sb.append(ACTION_WRITE_STR);
        }
        return sb.toString();
    }

}
