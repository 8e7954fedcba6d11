/*
 * Keeps remaining withdraw items in one ArrayList that is changed only by updateList and otherwise
 * just returned.
 */
package com.rallelix.xiaomadaishou.main.withdraw.model;

import com.rallelix.xiaomadaishou.entity.WithdrawItem;

import java.util.ArrayList;
import java.util.List;

public class WithdrawRemainModel implements IWithdrawRemainModel
{
    
    private List<WithdrawItem> mItems;
    
    public WithdrawRemainModel(){
        mItems = new ArrayList<>();
    }

    @Override
    public List<WithdrawItem> requestRemainItems()
    {
        // Fetches nothing; it returns the same live list as getRemainItems.
        return mItems;
    }

    @Override
    public List<WithdrawItem> getRemainItems()
    {
        return mItems;
    }

    @Override
    public void updateList(List<WithdrawItem> list)
    {
        // A null argument keeps the current items; otherwise the contents are cleared and refilled
        // in place.
        if(list != null){

            mItems.clear();
            mItems.addAll(list);
        }
    }
}
