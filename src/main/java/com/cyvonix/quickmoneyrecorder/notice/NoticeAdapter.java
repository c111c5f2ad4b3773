package com.cyvonix.quickmoneyrecorder.notice;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.NoticeDataSource;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;
import com.squareup.picasso.Picasso;

/**
 * Rows of the notice list over a cursor of the qmaNotice table (NoticeDataSource.getNotices): the
 * title, the delivery date and, when the notice has one, its image. Tapping a notice that carries
 * a link hands the link to the UrlClickListener.
 * <p>
 * A notice shown in the list has been read: an unread one is stored as read when it is shown
 * (NoticeDataSource.updateReadNotice), which takes the home screen's badge away.
 */
public class NoticeAdapter extends CursorAdapter {

    public interface UrlClickListener {
        void onUrlClick(String url);
    }

    private UrlClickListener mUrlClickListener;
    private final NoticeDataSource mDataSource;

    public NoticeAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
        mDataSource = new NoticeDataSource(context);
    }

    public void setUrlClickListener(UrlClickListener listener) {
        mUrlClickListener = listener;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_notice, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.title = (TextView) view.findViewById(R.id.notice_title);
        holder.time = (TextView) view.findViewById(R.id.notice_time);
        holder.image = (ImageView) view.findViewById(R.id.notice_image);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        String title = getString(cursor, NoticeDataSource.NOTICE_TITLE);
        String time = getString(cursor, NoticeDataSource.DELIVER_TIME);
        String imageUrl = getString(cursor, NoticeDataSource.IMAGE_URL);
        final String clickUrl = getString(cursor, NoticeDataSource.CLICK_URL);

        holder.title.setText(title);
        holder.time.setText(formatTime(context, time));

        if (!"1".equals(getString(cursor, NoticeDataSource.READED))) {
            mDataSource.updateReadNotice(cursor.getInt(cursor.getColumnIndex("_id")));
        }

        if (TextUtils.isEmpty(imageUrl)) {
            holder.image.setVisibility(View.GONE);
            holder.image.setImageDrawable(null);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            Picasso.with(context).load(imageUrl).into(holder.image);
        }

        if (TextUtils.isEmpty(clickUrl)) {
            view.setOnClickListener(null);
            view.setClickable(false);
        } else {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mUrlClickListener != null) {
                        mUrlClickListener.onUrlClick(clickUrl);
                    }
                }
            });
        }
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return "";
        }
        return cursor.getString(index);
    }

    /**
     * The stored time starts with "yyyy-MM-dd"; that date is shown in the user's date format.
     * Anything else is shown as stored.
     */
    private static String formatTime(Context context, String time) {
        if (time == null || time.length() < 10) {
            return time;
        }
        try {
            return FormatString.getFormattedDate(context, time.substring(0, 10));
        } catch (Exception e) {
            return time;
        }
    }

    private static class ViewHolder {
        TextView title;
        TextView time;
        ImageView image;
    }
}
