/*
 * One tab of a pager: the fragment it shows and its label.
 */
package app.lib.business.tab;

import androidx.fragment.app.Fragment;

public interface CommonTab {

    Fragment fragment();

    CharSequence title();
}
