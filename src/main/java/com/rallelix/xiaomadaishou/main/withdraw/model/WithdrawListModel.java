/*
 * Keeps withdraw items in one ArrayList that is created once and only changed in place, never
 * swapped for a new object.
 */
package com.rallelix.xiaomadaishou.main.withdraw.model;

import com.rallelix.xiaomadaishou.entity.WithdrawItem;

import java.util.ArrayList;
import java.util.List;

public class WithdrawListModel implements IWithdrawListModel
{

    private List<WithdrawItem> mItems;

    public WithdrawListModel(){
        mItems = new ArrayList<>();
    }

    @Override
    public List<WithdrawItem> getItems()
    {
        // Returns the live list, so adapters holding this reference see every later change.
        return mItems;
    }

    @Override
    public void updateItems(List<WithdrawItem> items)
    {
        // A null argument leaves the current items unchanged; any other list replaces the contents
        // with its elements.
        if(items != null){
            mItems.clear();
            mItems.addAll(items);            
        }
    }

    @Override
    public void clearItems()
    {
        mItems.clear();        
    }
}
