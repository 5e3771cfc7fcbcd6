/*
 * Callback that receives one ItemPageOperation value per invocation.
 */
package com.seldevel.android.model.listener;

import com.seldevel.android.model.ItemPageOperation;

public interface ItemPageCallback {
    public void onItemPageOperation(ItemPageOperation uniCallBackType);
}
