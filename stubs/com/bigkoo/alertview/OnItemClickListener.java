/* Stand-in for the bigkoo AlertView library (not served): the button listener. */
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
