/*
 * Holds one year's MonthNode children and answers queries across them. It flattens the days and
 * category details of all months, lists the month labels, and finds a month by label with a
 * recursive binary search. That search compares toString values with String.compareTo, so lookups
 * only work while the children stay sorted ascending by label.
 */
package com.cyvonix.quickmoneyrecorder.expenselist.Entries;

import android.text.TextUtils;

import com.cyvonix.quickmoneyrecorder.expenselist.RootNodeUtils;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;

import java.util.ArrayList;
import java.util.List;

public class YearNode extends ArrayList<MonthNode> implements INode {
    private String mYear;
    private int mStatus= RootNode.STATUS_NOT_YET_LOADED_DATA;

    public YearNode(String year){
        mYear=year;
    }

    @Override
    public String toString() {
        return mYear;
    }

    public List<String> getListDay(){
        List<String> listDay=new ArrayList<String>();
        int size=this.size();
        for(int i=0;i<size;i++){
            listDay.addAll(get(i).getListDay());
        }
        return listDay;
    }

    public List<String> getListMonth(){
        List<String> listMonth=new ArrayList<String>();
        int size=this.size();
        for(int i=0;i<size;i++){
            listMonth.add(get(i).toString());
        }
        return listMonth;
    }

    /**
     * An unknown month gives a new empty list instead of null.
     */
    public List<CategoriesDetails> getMonthCategoriesDetails(String month){
        int index=getIndexOf(month);
        if(index>=0){
            return get(index).getCategoriesDetail();
        }
        return new ArrayList<CategoriesDetails>();
    }

    public List<CategoriesDetails> getCategoriesDetail(){
        List<CategoriesDetails> listCategoeiesDTail=new ArrayList<CategoriesDetails>();
        int size=this.size();
        for(int i=0;i<size;i++){
            listCategoeiesDTail.addAll(get(i).getCategoriesDetail());
        }
        return listCategoeiesDTail;
    }

    @Override
    public boolean equals(Object object) {
        if(TextUtils.isEmpty(mYear)) return false;
        return mYear.equals(String.valueOf(object));
    }

    public boolean contains(String time){
        return getIndexOf(time)>=0;
    }

    /**
     * Searches the inclusive range from..to. When the middle is greater, the middle stays in
     * range; the range still shrinks because the middle is below to whenever from < to. Example
     * with 01, 02, 03 and time 03: middle 1 gives 02 < 03, so it recurses on 2..2 and returns 2.
     */
    private int indexOf(int from, int to, String time) {
        String last = get(from).toString();

        if (from == to) {
            if (last.equals(time)) {
                return from;
            }else {
                return -1;
            }
        }

        int index = (from + to) / 2;
        String middle = get(index).toString();

        int result = middle.compareTo(time);

        if (result == 0) {
            return index;

        } else if (result > 0) {
            return indexOf(from, index, time);

        } else {
            return indexOf(index + 1, to, time);
        }
    }

    public int getIndexOf(String time){
        if(size()>0) return indexOf(0,size()-1,time);
        return -1;
    }

    /**
     * yearPicker is searched among this node's children and monthPicker inside the found child.
     * The element found there is cast to a list of CategoriesDetails and passed with dayPicker to
     * RootNodeUtils.sortList before it is returned. A miss at either level gives a new empty list.
     */
    public List<CategoriesDetails> getDayCategoriesDetails(String yearPicker,String monthPicker,String dayPicker){
        int indexMonth=getIndexOf(yearPicker);

        if (indexMonth >= 0) {
            int index=get(indexMonth).getIndexOf(monthPicker);
            if(index >= 0){
                List<CategoriesDetails> listTempTime=(List<CategoriesDetails>) get(indexMonth).get(index);
                RootNodeUtils.sortList(dayPicker,listTempTime);
                return listTempTime;
            }
        }
        return new ArrayList<CategoriesDetails>();
    }

    @Override
    public int getStatus() {
        return mStatus;
    }

    @Override
    public void setStatus(int mStatus) {
        this.mStatus = mStatus;
    }
}
