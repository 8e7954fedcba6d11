/*
 * Lets the user pick partner courier companies from a list and saves the choice. The model holds
 * the full company list and the user's added ones, and refreshCompanyList turns both into
 * check-marked rows. A row tap flips its item and sends a local broadcast; the receiver,
 * registered only between onResume and onPause, records the change in the model and rebuilds the
 * rows. Saving goes through submitChoose, and updateSaveState reports back and decides whether the
 * screen closes.
 */
package com.rallelix.xiaomadaishou.main2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallelix.xiaomadaishou.BaseActivity;
import com.rallelix.xiaomadaishou.R;
import com.rallelix.xiaomadaishou.common.DataStorage;
import com.rallelix.xiaomadaishou.entity.ClientUser;
import com.rallelix.xiaomadaishou.entity.SourceCompany;
import com.rallelix.xiaomadaishou.login.LoginActivity;
import com.rallelix.xiaomadaishou.main.MainActivity;
import com.rallelix.xiaomadaishou.main2.impl.company.CompanyChooseModel;
import com.rallelix.xiaomadaishou.main2.impl.company.CompanyChoosePresenter;
import com.rallelix.xiaomadaishou.main2.model.ICompanyChooseModel;
import com.rallelix.xiaomadaishou.main2.presenter.ICompanyChoosePresenter;
import com.rallelix.xiaomadaishou.main2.view.ICompanyChooseView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class CompanyChooseActivity extends BaseActivity implements ICompanyChooseView, View.OnClickListener {
    /**
     * Boolean extra; when true, leaving this screen starts MainActivity, or LoginActivity if no
     * user is stored, before finishing.
     */
    public final static String EXTRA_NEED_MAIN = "EnM";
    /**
     * Prefixing the class name keeps this action distinct from other local broadcasts.
     */
    private final static String ACTION_CHANGE = CompanyChooseActivity.class.getName() + ".Change";

    private ICompanyChooseModel mModel;
    private ICompanyChoosePresenter mPresenter;
    private Handler mHandler;

    /**
     * The adapter and mItems share one list object: refreshCompanyList changes mItems in place and
     * then notifies the adapter.
     */
    private CompanyRecyclerAdapter mAdapter;
    private ArrayList<CompanyItem> mItems;
    /**
     * Set by any row toggle and cleared only by a successful save; decides whether Back saves
     * first.
     */
    private boolean hasChanged;
    /**
     * Blocks a second submit while one is pending; cleared in updateSaveState.
     */
    private boolean submitting;
    private View mSaveProgress;

    @Override
    protected String getPageTitle() {
        return "选择合作快递公司";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_company_choose);
        setTitle(getPageTitle());

        TextView textView = findViewById(R.id.common_title_right_btn);
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText("确定");
            textView.setOnClickListener(this);
        }

        mModel = new CompanyChooseModel();
        mPresenter = new CompanyChoosePresenter(this, mModel);
        mHandler = new Handler();

        // mItems and mAdapter are only created when the list view is found; refreshCompanyList
        // relies on both being set here.
        RecyclerView listView = findViewById(R.id.company_choose_list);
        if (listView != null) {
            listView.setLayoutManager(new LinearLayoutManager(this));
            mItems = new ArrayList<>();
            mAdapter = new CompanyRecyclerAdapter(mItems);
            listView.setAdapter(mAdapter);
        }

        mSaveProgress = findViewById(R.id.company_choose_progress_layout);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Called on every resume, not once in onCreate, so the request repeats each time the
        // screen returns to the foreground.
        mPresenter.requestUserCompanies();

        IntentFilter filter = new IntentFilter(ACTION_CHANGE);
        // Paired with the unregister in onPause, so row toggles only reach the model while the
        // screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mChangeReceiver, filter);
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mChangeReceiver);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes, Back submits with forceExit true so the screen closes even if
        // saving fails; without changes it leaves at once. Extra presses while submitting do
        // nothing.
        if (hasChanged) {
            if (!submitting) {
                submitting = true;
                mSaveProgress.setVisibility(View.VISIBLE);
                mPresenter.submitChoose(true);
            }
        } else {
            checkJumpOrFinish();
        }
    }

    @Override
    public void refreshCompanyList() {
        List<SourceCompany> allCompanies = mModel.getAllCompanies();
        List<SourceCompany> addCompanies = mModel.getAddCompanies();

        // A null full list keeps the previous rows and their check states; the added list is then
        // applied on top of them.
        if (allCompanies != null) {
            mItems.clear();
            for (SourceCompany allCompany : allCompanies) {
                CompanyItem item = new CompanyItem();
                item.mCompany = allCompany;
                item.mChecked = false;
                mItems.add(item);
            }
        }
        // Each added company checks the first row with the same id; e.g. rows with ids 1, 2, 3 and
        // added ids [3, 7] check only row 3, since 7 matches nothing. Duplicate row ids stop at
        // the first match.
        if (addCompanies != null) {
            for (SourceCompany addCompany : addCompanies) {
                for (CompanyItem item : mItems) {
                    int sid = item.mCompany.getId();
                    int addId = addCompany.getId();
                    if (addId == sid) {
                        item.mChecked = true;
                        break;
                    }
                }
            }
        }
        // Posted to the handler created on the UI thread in onCreate, so the adapter is notified
        // on the UI thread even when this method is called from another thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void updateSaveState(final String result, final boolean forceExit) {
        // Cleared on the calling thread before the posted work runs, so a new submit is accepted
        // even before the progress view is hidden.
        submitting = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSaveProgress.setVisibility(View.INVISIBLE);
                // Only "ok" and "err" are handled; any other result just hides the progress view
                // and keeps the screen open.
                if ("ok".equals(result)) {
                    hasChanged = false;
                    Toast.makeText(CompanyChooseActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                    checkJumpOrFinish();
                } else if ("err".equals(result)) {
                    Toast.makeText(CompanyChooseActivity.this, "配置失败", Toast.LENGTH_LONG).show();
                    // forceExit is true only for submits started by Back, so a failed save from
                    // the confirm button keeps the screen open for another try.
                    if (forceExit) {
                        checkJumpOrFinish();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_title_right_btn) {
            if (!submitting) {
                submitting = true;
                mSaveProgress.setVisibility(View.VISIBLE);
                // The confirm button submits with forceExit false: on success the screen still
                // closes, on failure it stays.
                mPresenter.submitChoose(false);
            }
        }
    }

    private void checkJumpOrFinish() {
        // The screen always finishes at the end; the extra only decides whether another screen is
        // started first.
        boolean needMain = getIntent().getBooleanExtra(EXTRA_NEED_MAIN, false);
        if (needMain) {
            ClientUser user = DataStorage.getLoginUser();
            if (user != null) {
                Intent in1 = new Intent(CompanyChooseActivity.this, MainActivity.class);
                in1.putExtra("eu", user);
                startActivity(in1);
            } else {
                Intent in1 = new Intent(this, LoginActivity.class);
                startActivity(in1);
            }
        }
        finish();
    }

    /**
     * Held in a field so the same instance is registered in onResume and unregistered in onPause,
     * which unregistering requires.
     */
    private BroadcastReceiver mChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_CHANGE.equals(action)) {
                hasChanged = true;
                // The item already carries the state toggled by the row's click handler, so
                // mChecked here is the new state.
                CompanyItem item = intent.getParcelableExtra("itemData");
                if (item.mChecked) {
                    mModel.addCompany(item.mCompany);
                } else {
                    mModel.removeCompany(item.mCompany);
                }
                // The model decides the rows: the list is rebuilt from it rather than patched from
                // the tapped item.
                refreshCompanyList();
            }
        }
    };

    /**
     * A company with its check state; Parcelable so it can travel as an Intent extra in the change
     * broadcast.
     */
    private static class CompanyItem implements Parcelable {
        private SourceCompany mCompany;
        private boolean mChecked;

        public CompanyItem() {}

        /**
         * Fields are read in the order writeToParcel writes them, company first and then the check
         * flag as one byte with nonzero meaning true, so both methods must change together.
         */
        protected CompanyItem(Parcel in) {
            mCompany = in.readParcelable(SourceCompany.class.getClassLoader());
            mChecked = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(mCompany, flags);
            dest.writeByte((byte) (mChecked ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CompanyItem> CREATOR = new Creator<CompanyItem>() {
            @Override
            public CompanyItem createFromParcel(Parcel in) {
                return new CompanyItem(in);
            }

            @Override
            public CompanyItem[] newArray(int size) {
                return new CompanyItem[size];
            }
        };
    }

    private static class CompanyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Kept from the last bind so a tap toggles the item currently shown; a recycled holder is
         * rebound to another item.
         */
        private CompanyItem mItemData;

        private SimpleDraweeView mIcon;
        private TextView mTitle;
        private ImageView mCheck;

        public CompanyViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            mIcon = itemView.findViewById(R.id.company_icon_img);
            mTitle = itemView.findViewById(R.id.company_title_txt);
            mCheck = itemView.findViewById(R.id.company_check_img);
        }

        public void bindView(CompanyItem data) {
            this.mItemData = data;
            // A null item leaves the views as they were after the previous bind.
            if (data != null) {
                mTitle.setText(data.mCompany.getNickName());

                String iconUrl = data.mCompany.getIconUrl();
                // With no icon URL the launcher icon is set, so a recycled row does not keep
                // another company's logo.
                if (iconUrl != null) {
                    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(iconUrl))
                            .build();
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request)
                            .build();
                    mIcon.setController(controller);
                } else {
                    mIcon.setImageResource(R.mipmap.ic_launcher);
                }

                if (data.mChecked) {
                    mCheck.setImageResource(R.drawable.ic_company_checked);
                } else {
                    mCheck.setImageResource(R.drawable.ic_company_normal);
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (this.mItemData != null) {
                // The flag is flipped in place and the broadcast then tells the activity which way
                // to update the model.
                this.mItemData.mChecked = !this.mItemData.mChecked;

                Intent intent = new Intent(ACTION_CHANGE);
                intent.putExtra("itemData", this.mItemData);
                LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(intent);
            }
        }
    }

    private static class CompanyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<CompanyItem> mItems;

        public CompanyRecyclerAdapter(List<CompanyItem> items) {
            mItems = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View itemView = LayoutInflater.from(context).inflate(R.layout.company_item, parent, false);
            RecyclerView.ViewHolder ret = new CompanyViewHolder(itemView);
            return ret;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof CompanyViewHolder) {
                CompanyViewHolder cvh = (CompanyViewHolder) holder;
                cvh.bindView(mItems.get(position));
            }
        }

        @Override
        public int getItemCount() {
            int ret = 0;
            if (mItems != null) {
                ret = mItems.size();
            }
            return ret;
        }
    }
}
