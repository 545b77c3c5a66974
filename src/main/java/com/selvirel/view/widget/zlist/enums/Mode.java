package com.selvirel.view.widget.zlist.enums;

/**
 * Define lock open status type
 *
 * 1.Single open status
 * 2.Multiple open status
 */
public enum Mode {
    /**
     * Single and Multiple follow the two open statuses listed above.
     */
    Single,Multiple
}
