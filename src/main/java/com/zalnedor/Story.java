/*
 * A serializable story: its file, and an icon resource that picks its page type.
 */
package com.zalnedor;

import java.io.File;
import java.io.Serializable;

public class Story implements Serializable {
    private static final long serialVersionUID = 1L;
    int drawable = R.drawable.xiaoying_com_file_explorer_pic_icon;
    File path;
}
