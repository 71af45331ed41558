/*
 * Fragment with no overrides, so it supplies no view of its own.
 */
package cc.jalnotra.jy365.fragment;

import android.support.v4.app.Fragment;

public class ExamManageFragment extends Fragment {
}
