/*
 * Lists the supported banks with their single, daily and monthly limits. loadData requests one
 * page by offset and limit under the bankAmountLimit tag, the reply reaches loadLimits through the
 * static loadLimitsFor, and onDataLoaded hands the rows to the base list; bind then fills each row
 * through a view holder cached on the row view.
 */
package com.solmero.android.payments.ui.bank;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solmero.android.common.viewholder.AutomaticViewHolder;
import com.solmero.android.common.viewholder.Res;
import com.solmero.android.payments.R;
import com.solmero.android.payments.base.DRPayBaseListFragment;
import com.solmero.android.payments.net.api_v2.content.BankAmountLimit;

import unnamed.BankAmountLimitCallback;
import unnamed.BankUtils;

public class BankAmountLimitFragment extends DRPayBaseListFragment<BankAmountLimit.Data> {
    public BankAmountLimitFragment() {
        super(false, "bankAmountLimit", R.layout.listitem_bank_limit);
    }

    /**
     * Passes the page size as the count and the rows unchanged; getData() must not be null here.
     */
    private void loadLimits(int offset, long anchor, BankAmountLimit content) {
        onDataLoaded(content.getData().size(), content.getData(), offset, anchor, false);
    }

    public static void loadLimitsFor(BankAmountLimitFragment fragment, int offset, long anchor, BankAmountLimit content) {
        fragment.loadLimits(offset, anchor, content);
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_bank_limit;
    }

    /**
     * Whole multiples of 10000 are shown in units with the rmbBlankWan suffix: 50000 becomes "5"
     * plus the suffix, 25000 stays "25000", and 0 also takes the suffix as "0".
     */
    private String formatAmount(int amount) {
        if (amount % 10000 == 0) {
            return String.valueOf(amount / 10000) + getString(R.string.rmbBlankWan);
        }
        return String.valueOf(amount);
    }

    @Override
    public void loadData(int offset, int limit, long anchor) {
        request("bankAmountLimit",
                getPayActivity().paymentsRequest.bankAmountLimit(offset, limit),
                BankAmountLimitCallback.create(this, offset, anchor)
        );
    }

    @Override
    public void bind(Context context, View root, BankAmountLimit.Data data, int i) {
        // Reused rows already carry their holder in the view tag, so the field lookups happen once
        // per row view.
        LimitViewHolder holder = (LimitViewHolder) root.getTag();
        if (holder == null) {
            holder = new LimitViewHolder(root);
            root.setTag(holder);
        }
        holder.bind(data);
    }

    /**
     * Inner, not static, so bind can call the fragment's formatAmount.
     */
    class LimitViewHolder extends AutomaticViewHolder{
        @Res
        private TextView txtName;
        @Res
        private ImageView imgIcon;
        @Res
        private TextView txtSingle, txtDay, txtMonth;

        public LimitViewHolder(View convertView) {
            super(convertView);
        }

        void bind(BankAmountLimit.Data data){
            int single = data.getMaxSingleAmount();
            int day = data.getMaxDayAmount();
            int month = data.getMaxMonthAmount();
            txtName.setText(data.getBankName());
            int icon = BankUtils.getBankAmountLimitIcon(data.getBankName());
            imgIcon.setImageResource(icon);
            txtSingle.setText(formatAmount(single));
            txtDay.setText(formatAmount(day));
            txtMonth.setText(formatAmount(month));
        }
    }

    @Override
    public void onListViewReady(ListView listView) {
        super.onListViewReady(listView);
        getToolbar().setTitle(R.string.BankAmountLimitFragment_supportBankList);

        // The footer is added after super.onListViewReady, on the list that getListView returns.
        View view = View.inflate(getPayActivity(), R.layout.bank_amount_limit_listview_footer, null);
        getListView().addFooterView(view);

    }
}
