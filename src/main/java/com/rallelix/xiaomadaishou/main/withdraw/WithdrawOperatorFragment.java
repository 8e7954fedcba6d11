/*
 * Lets the user enter a pickup ticket code, lists the matching withdraw items and asks for
 * confirmation when a row is tapped. The fragment is the view for a presenter that shares one
 * model with the list adapter: the presenter fills the model, and the adapter reads the model's
 * list when notified. A query starts when the user presses the query button, or on resume when a
 * code was supplied through the arguments or setQueryCode. List, query-error and withdraw-error
 * callbacks are posted through mHandler, which exists only while the fragment is attached; the
 * confirm dialog is built directly.
 */
package com.rallelix.xiaomadaishou.main.withdraw;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rallelix.xiaomadaishou.BaseFragment;
import com.rallelix.xiaomadaishou.R;
import com.rallelix.xiaomadaishou.entity.WithdrawItem;
import com.rallelix.xiaomadaishou.main.withdraw.model.IWithdrawOperatorModel;
import com.rallelix.xiaomadaishou.main.withdraw.model.WithdrawOperatorModel;
import com.rallelix.xiaomadaishou.main.withdraw.presenter.IWithdrawOperatorPresenter;
import com.rallelix.xiaomadaishou.main.withdraw.presenter.WithdrawOperatorPresenter;
import com.rallelix.xiaomadaishou.main.withdraw.view.IWithdrawOperatorView;

public class WithdrawOperatorFragment extends BaseFragment
        implements IWithdrawOperatorView, View.OnClickListener, WithdrawOperatorAdapter.OnWithdrawItemClickListener
{
    /**
     * Bundle key for the ticket code; onCreate reads it, and onResume puts it into the ticket
     * field and queries with it.
     */
    public static final String ARG_QUERY_CODE = "eqC";

    /**
     * Created when the fragment is constructed, so the presenter and the adapter made in
     * onCreateView work on this same model instance.
     */
    private IWithdrawOperatorModel mModel = new WithdrawOperatorModel();
    private IWithdrawOperatorPresenter mPresenter = new WithdrawOperatorPresenter(this, mModel);

    private TextView mTextTicket;
    private TextView mTextTips;

    private WithdrawOperatorAdapter mAdapter;

    private Handler mHandler;

    /**
     * Never cleared here, so each onResume with a non-empty code writes it back into the ticket
     * field and runs the query again.
     */
    private String mQueryCode;

    @Override
    public int getPageTitleId()
    {
        return R.string.title_withdraw;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Bound to the looper of the thread calling onAttach, normally the main thread. Presenter
        // callbacks post through it to touch views. It is cleared again in onDetach, and answers
        // that arrive after that are dropped.
        mHandler = new Handler();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        mHandler = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if(arguments != null){
            // Passing mQueryCode as the default keeps a code given earlier through setQueryCode
            // when the arguments hold no value for the key.
            mQueryCode = arguments.getString(ARG_QUERY_CODE, mQueryCode);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View ret = inflater.inflate(R.layout.withdraw_operator_fragment, container, false);

        mTextTicket = (TextView)ret.findViewById(R.id.withdraw_txt_ticket);
        mTextTips = (TextView)ret.findViewById(R.id.withdraw_txt_query_tips);

        RecyclerView recyclerView = (RecyclerView)ret.findViewById(R.id.withdraw_query_list);
        if(recyclerView != null){
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

            // The adapter gets the model's own list object rather than a copy, so rows change
            // whenever the presenter updates the model and notifyDataSetChanged runs.
            mAdapter = new WithdrawOperatorAdapter(mModel.getWithdrawItems());
            mAdapter.setOnWithdrawItemClickListener(this);

            recyclerView.setAdapter(mAdapter);
        }

        View view = ret.findViewById(R.id.withdraw_query_btn); 
        if(view != null){
            view.setOnClickListener(this);
        }

        return ret;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // A null or empty code leaves the ticket field untouched and starts no query.
        if(mQueryCode != null && mQueryCode.length() > 0){
            mTextTicket.setText(mQueryCode);
            // The text is set first because the presenter reads the code back through
            // getTicketInput.
            mPresenter.queryTicket();
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // The query button is the only view registered with this listener.
        switch(id){
            case R.id.withdraw_query_btn :
                mPresenter.queryTicket();
                break;
        }
    }

    @Override
    public String getTicketInput()
    {
        // Surrounding whitespace is removed, so an input of "  A12 " is returned as "A12".
        return mTextTicket.getText().toString().trim();
    }

    @Override
    public void updateQueryList()
    {
        if(mHandler == null){
            return;
        }
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // A successful query hides any error tip left over from an earlier failed query.
                mTextTips.setVisibility(View.INVISIBLE);
                // The adapter reads the model's list directly, so the model must already hold the
                // new items when this runs.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void updateQueryError()
    {
        if(mHandler == null){
            return;
        }
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Puts the fixed error message into the tip view and makes it visible; the list
                // keeps whatever rows it already had.
                mTextTips.setText("\u67e5\u8be2\u9519\u8bef - \u8bf7\u8f93\u5165\u6b63\u786e\u7684\u63d0\u8d27\u7801");
                mTextTips.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void showConfirmDialog(final WithdrawItem item)
    {
        // A null item shows no dialog.
        if(item != null){

            // This callback is not posted through mHandler, so it must be called on the main
            // thread while an activity is attached.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.withdraw_confirm_dialog_title);

            // An item that was already drawn gets only close and cancel buttons, and the presenter
            // is not called.
            if(item.hasDrawn()){
                builder.setMessage(R.string.withdraw_confirm_dialog_msg_had_drawn);

                builder.setPositiveButton(R.string.withdraw_confirm_dialog_btn_confirm_self,
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton(R.string.withdraw_confirm_dialog_btn_confirm_cancel, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                    }
                });
            } else {
                // An item not yet drawn can be withdrawn by the customer or by someone else; each
                // choice passes the same item to the presenter.
                builder.setMessage(R.string.withdraw_confirm_dialog_msg_no_draw);

                builder.setPositiveButton(R.string.withdraw_confirm_dialog_btn_confirm_self,
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                mPresenter.withdrawSelf(item);
                                dialog.dismiss();
                            }
                        });
                builder.setNeutralButton(R.string.withdraw_confirm_dialog_btn_confirm_other,
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                mPresenter.withdrawOther(item);
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton(R.string.withdraw_confirm_dialog_btn_confirm_cancel, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                    }
                });
            }

            builder.show();
        }
    }

    @Override
    public void showWithdrawError(final String result)
    {
        if(mHandler == null){
            return;
        }
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // The presenter's result text is shown after an "Error: " prefix in a short toast.
                Toast.makeText(getActivity(), "Error: " + result, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onWithdrawItemClick(int position)
    {
        // The adapter's row position is passed on unchanged, and the presenter picks the item to
        // confirm.
        mPresenter.processItemClick(position);
    }

    public void setQueryCode(String queryCode)
    {
        // Nothing is shown straight away; the code is applied on the next onResume, and if
        // onCreate runs later, an argument value for ARG_QUERY_CODE replaces it.
        mQueryCode = queryCode;
    }

}
