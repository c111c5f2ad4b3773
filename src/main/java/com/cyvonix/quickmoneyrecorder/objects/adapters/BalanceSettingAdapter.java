/*
 * Backs a settings list whose rows show the given label strings. Rows 0, 1, 3 and 5 carry a switch
 * bound to a stored preference, and the other rows show an arrow instead. Each switch is set from
 * PreferenceSettings when its row is built, and flipping it writes the new value back through the
 * matching setter. Switching on either of the first two rows also shows a notice dialog, and the
 * row 3 switch also calls TotalBudgetMain.turnNotification with the new state. Row meaning is tied
 * to position, so the label list must keep this order.
 */
package com.cyvonix.quickmoneyrecorder.objects.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.balance.TotalBudgetMain;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.view.SwitchWrapper;

import java.util.List;

public class BalanceSettingAdapter extends BaseAdapter
{
    private Context mContext;
    private LayoutInflater layoutInflate;
    /**
     * Row labels in display order. A null list gives a count of zero, so getView is never asked
     * for a row and never reads it.
     */
    private List<String> mListBalance;
    public BalanceSettingAdapter(Context context,List<String> mListBalance)
    {
        mContext=context;
        this.mListBalance=mListBalance;
        layoutInflate=LayoutInflater.from(context);
    }
    @Override
    public int getCount()
    {
        if (mListBalance!=null)
        {
            return mListBalance.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position)
    {
        if (mListBalance!=null)
        {
            return mListBalance.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        if (mListBalance!=null)
        {
            // The position doubles as the id, so ids stay stable only while the list order does.
            return position;
        }
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A fresh row is inflated on every call and convertView is ignored, so each row's switch
        // starts with no listener from this adapter.
        final View view=layoutInflate.inflate(R.layout.item_balance_setting,null);
        TextView textView=(TextView)view.findViewById(R.id.text_view_name);
        TextView txtValue=(TextView)view.findViewById(R.id.text_view_unit_name);
        SwitchWrapper switchWrapper=(SwitchWrapper)view.findViewById(R.id.switch1);
        ImageView imageView=(ImageView)view.findViewById(R.id.imgArrow);
        // Positions 0, 1, 3 and 5 are toggle rows; every other position, such as 2 or 4, shows the
        // navigation arrow and no switch.
        if (position==0||position==1||position==3||position==5)
        {
            switchWrapper.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }
        else
        {
            switchWrapper.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
        // The stored state is applied before the listener is attached below, so while it is
        // restored the switch has no listener from this adapter.
        if (position==0)
        {
            if(PreferenceSettings.isMonthlyBalance(mContext))
            {
                switchWrapper.setChecked(true);
            }
            else
            {
                switchWrapper.setChecked(false);
            }
        }
        else if (position==1)
        {
            if(PreferenceSettings.isRemainBalance(mContext))
            {
                switchWrapper.setChecked(true);
            }
            else
            {
                switchWrapper.setChecked(false);
            }
        }
        else if (position==3)
        {
            if(PreferenceSettings.isTotalBudget(mContext))
            {
                switchWrapper.setChecked(true);
            }
            else
            {
                switchWrapper.setChecked(false);
            }
        }
        else if (position==5)
        {
            if(PreferenceSettings.isCateBudget(mContext))
            {
                switchWrapper.setChecked(true);
            }
            else
            {
                switchWrapper.setChecked(false);
            }
        }
        // The label comes from the list, so with a list of 4 labels position 5 never occurs and
        // its branches are not reached.
        textView.setText(mListBalance.get(position));
        // Each listener captures its row's final position and uses it to pick which preference to
        // write.
        switchWrapper.setOnCheckChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (position==0)
                {
                    if (isChecked)
                    {
                        // The notice appears only when switching on; switching off just writes
                        // false, with no dialog.
                        showDialog(mContext.getString(R.string.title_monthly_balance), mContext.getString(R.string.message_monthly_balance));
                        PreferenceSettings.setMonthlyBalance(mContext, true);
                    } else
                    {
                        PreferenceSettings.setMonthlyBalance(mContext, false);
                    }
                }
                else if (position==1)
                {
                    if (isChecked)
                    {
                        // This uses the monthly-balance title but the remaining-balance message.
                        showDialog(mContext.getString(R.string.title_monthly_balance), mContext.getString(R.string.message_remain_balance));
                        PreferenceSettings.setRemainBalance(mContext, true);
                    } else
                    {
                        PreferenceSettings.setRemainBalance(mContext, false);
                    }
                }
                else if (position==3)
                {
                    if (isChecked)
                    {
                        PreferenceSettings.setTotalBudget(mContext,true);
                    }
                    else
                    {
                        PreferenceSettings.setTotalBudget(mContext,false);
                    }
                    // Runs for both on and off, after the preference is written, and passes the
                    // same checked flag.
                    TotalBudgetMain.turnNotification(mContext,isChecked);
                }
                else if (position==5)
                {
                    if (isChecked)
                    {
                        PreferenceSettings.setCateBudget(mContext,true);
                    }
                    else
                    {
                        PreferenceSettings.setCateBudget(mContext,false);
                    }
                }
            }
        });
        return view;
    }
    /**
     * Shows a MaterialDialog with the given title and message, its accept button labelled OK and
     * cancelling turned off.
     */
    private void showDialog(String title, String message)
    {
        MaterialDialog dialog=new MaterialDialog(mContext,title,message);
        dialog.setButtonAcceptText(R.string.ok);
        dialog.setCancelable(false);
        dialog.show();
    }
}
