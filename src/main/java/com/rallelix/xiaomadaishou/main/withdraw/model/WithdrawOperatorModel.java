/*
 * Keeps the items of the latest ticket query in a single ArrayList that is only changed in place.
 * The list reference handed out by getWithdrawItems therefore stays valid across queries.
 */
package com.rallelix.xiaomadaishou.main.withdraw.model;

import com.rallelix.xiaomadaishou.entity.WithdrawItem;

import java.util.ArrayList;
import java.util.List;

public class WithdrawOperatorModel implements IWithdrawOperatorModel
{
    private List<WithdrawItem> mItems;

    public WithdrawOperatorModel(){
        mItems = new ArrayList<>();
    }

    @Override
    public List<WithdrawItem> getWithdrawItems()
    {
        return mItems;
    }

    @Override
    public void clearAndCopyItems(List<WithdrawItem> items)
    {
        // The clear happens before the null check, so passing null empties the list.
        mItems.clear();

        if(items != null){
            mItems.addAll(items);
        }        
    }

    @Override
    public WithdrawItem getWithdrawItemAt(int position)
    {
        WithdrawItem ret = null;
        // An out-of-range position returns null instead of throwing; with 3 items, positions 0 to
        // 2 return items, while 3 or -1 return null.
        if(position >= 0 && position < mItems.size()){
            ret = mItems.get(position);
        }
        
        return ret;
    }
    
    
}
