/*
 * Keeps the stored expense entries of a repeating expense in step with its repeat settings. Each
 * generated entry is a category detail row, and each one is linked back to its repeat by a mapping
 * row that holds the repeat id, the detail id and the entry date. The create paths work out the
 * repeat dates, insert a detail and a mapping per date, and then refresh the repeat's labels. The
 * update, delete and month-query paths find the affected details through these mappings, or
 * through repeat-id queries on the category data source. Each method opens the data sources it
 * needs and closes them before returning.
 */
package com.cyvonix.quickmoneyrecorder.repeatinput;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.objects.LabelDataSource;
import com.cyvonix.quickmoneyrecorder.objects.Mapping;
import com.cyvonix.quickmoneyrecorder.objects.MappingDataSource;
import com.cyvonix.quickmoneyrecorder.objects.RepeatDataSource;
import com.cyvonix.quickmoneyrecorder.objects.RepeatInput;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.QMRDateTimeUtils;
import com.cyvonix.quickmoneyrecorder.utilities.UUIDUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepeatExpenseHelper {

	/**
	 * Opens its own mapping data source, hands the detail id to it, and closes it afterwards. If
	 * the database cannot be opened, nothing happens.
	 */
	public static void updateCategoryDetailEdited(Context context,
			int categoryDetailId) {
		Log.i("removeRepeatCategoryDetail ... id : " + categoryDetailId);
		MappingDataSource mappingDataSource = new MappingDataSource(context);
		mappingDataSource.tryOpenDataBase();
		if (mappingDataSource.isOpened()) {
			mappingDataSource.updateCategoryDetailEdited(categoryDetailId);
			mappingDataSource.closeDataBase();
		}
	}

	/**
	 * Passes an empty month list, so no month is skipped and every monthly repeat date gets a new
	 * entry.
	 */
	public static void createOrEditRepeatExpense(Activity activity,
			CategoriesDataSource categoriesDataSource, RepeatInput rInput,
			boolean editAllFuture) {

		createOrEditRepeatExpense(activity, categoriesDataSource, rInput,
				editAllFuture, new ArrayList<String>());

	}

	/**
	 * Passes a null start date through to DurationAdapter.genRepeatDays.
	 */
	public static void createRepeatExpense(Context context,
			CategoriesDataSource categoriesDataSource, RepeatInput rInput) {

		createRepeatExpense(context, categoriesDataSource, rInput, null);

	}

	/**
	 * Returns early if either database fails to open. Any exception inside the try is only
	 * printed, so entries created before the failure stay in place.
	 */
	public static void createRepeatExpense(Context context,
			CategoriesDataSource categoriesDataSource, RepeatInput rInput,
			String fromDate) {

		MappingDataSource mappingDS = new MappingDataSource(context);
		mappingDS.tryOpenDataBase();
		categoriesDataSource.tryOpenDataBase();

		if (!categoriesDataSource.isOpened() || !mappingDS.isOpened()) {
			return;
		}

		try {
			double price = rInput.price;
			String memo = rInput.memo;
			int categoryID = rInput.categoryID;
			Date repeatFromDate = QMRDateTimeUtils.parseDate(rInput.fromDate);
			Date repeatToDate = QMRDateTimeUtils.parseDate(rInput.toDate);
			String time = rInput.time;
			int repeatDay = rInput.duration;
			int paymentId = rInput.paymentId;
			int shopId = rInput.shopId;

			// A single date can map to a count above one. The inner loop then stores that many
			// separate detail and mapping pairs for the date. HashMap iteration order is
			// unspecified, so rows are not created in date order.
			String duration_new = rInput.duration_new;
			// date -> number of entries to create on that date
			HashMap<String, Integer> repeatDates = DurationAdapter
					.genRepeatDays(context, repeatFromDate, repeatToDate,
							DurationAdapter.parserJson(duration_new), fromDate);

			CategoriesDetails cDetail;

			// One Mapping object is reused for the whole loop. Every field except repeatId is
			// overwritten before each createMapping call, so each stored mapping gets the id of
			// the detail just created and a fresh client reference number.
			Mapping mapping = new Mapping();
			mapping.repeatId = rInput.id;

			for (Map.Entry<String, Integer> dateCount : repeatDates.entrySet()) {
				int max = dateCount.getValue();
				for (int i = 0; i < max; i++) {
					String date = dateCount.getKey();
					cDetail = new CategoriesDetails(
							getCurrentCategoriesDetail(context), categoryID,
							date, time, price, null, memo, paymentId, shopId);

					// The detail must be created before the mapping, because cDetail.getId() is
					// read straight afterwards to fill mapping.categoryDetailId.
					categoriesDataSource.createCategoryDetails(cDetail);

					mapping.categoryDetailId = cDetail.getId();
					mapping.date = date;
					mapping.synced = false;
					mapping.clientReferNo = UUIDUtils.makeClientReferNo();
					mappingDS.createMapping(mapping);
				}
			}

			new LabelDataSource(context).updateRepeatExpenseLabels(rInput.id);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even after an exception: it logs the repeat's current mappings, then closes
			// only the sources that are still open.
			List<Mapping> mappings = mappingDS.getMapping(rInput.id);
			Log.i("Mapping with repeatId : " + rInput.id + " >>> " + mappings);

			if (categoriesDataSource.isOpened()) {
				categoriesDataSource.closeDataBase();
			}
			if (mappingDS.isOpened()) {
				mappingDS.closeDataBase();
			}
		}
	}

	/**
	 * The null start date makes TextUtils.isEmpty true below, so every detail of the repeat gets
	 * updated.
	 */
	public static void updateRepeatExpense(Context context,
			CategoriesDataSource categoriesDataSource, RepeatInput rInput,
			boolean editAllFuture) {

		updateRepeatExpense(context, categoriesDataSource, rInput,
				editAllFuture, null);

	}

	public static void updateRepeatExpense(Context context,
			CategoriesDataSource categoriesDataSource, RepeatInput rInput,
			boolean editAllFuture, String fromDate) {

		MappingDataSource mappingDS = new MappingDataSource(context);
		mappingDS.tryOpenDataBase();
		categoriesDataSource.tryOpenDataBase();

		if (!categoriesDataSource.isOpened() || !mappingDS.isOpened()) {
			return;
		}

		try {
			double price = rInput.price;
			String memo = rInput.memo;
			int categoryID = rInput.categoryID;
			String time = rInput.time;
			int paymentId = rInput.paymentId;
			int shopId = rInput.shopId;

			ArrayList<Label> lstRepeatLabel = new ArrayList<Label>();

			// Labels are fetched only when editing all future entries. Otherwise the list stays
			// empty and is never applied, so each detail keeps its own labels.
			if (editAllFuture) {
				// update label
				LabelDataSource labelDS = new LabelDataSource(context);
				labelDS.tryOpenDatabase();
				lstRepeatLabel = labelDS.getRepeatLabels(rInput.id);
				labelDS.closeDatabase();
			}

			List<CategoriesDetails> lstCategoriesDetails;

			// With no start date, every detail of the repeat is rewritten. With a start date, only
			// those after that date are rewritten, which leaves earlier entries unchanged.
			if (TextUtils.isEmpty(fromDate)) {
				lstCategoriesDetails = categoriesDataSource
						.getCategoriesDetailByRepeatId(rInput.id);
			} else {
				lstCategoriesDetails = categoriesDataSource
						.getCategoriesDetailByRepeatId_AfterDate(rInput.id,
								fromDate);
			}
			CategoriesDetails cDetail;
			for (int i = 0, max = lstCategoriesDetails.size(); i < max; i++) {
				cDetail = lstCategoriesDetails.get(i);

				cDetail.setCategoryID(categoryID);
				cDetail.setPrice(price);
				cDetail.setTime(time);
				cDetail.setPaymentId(paymentId);
				cDetail.setShopId(shopId);
				cDetail.setMemo(memo);
				if (editAllFuture)
					cDetail.setLabels(lstRepeatLabel);
				// Clears the synced flag on every rewritten detail so the change counts as
				// unsynced. The editAllFuture flag is also passed on to the data source.
				cDetail.synced = false;
				categoriesDataSource.updateCategoryDetailsOfRepeat(cDetail,
						editAllFuture);

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			List<Mapping> mappings = mappingDS.getMapping(rInput.id);
			Log.i("Mapping with repeatId : " + rInput.id + " >>> " + mappings);
			if (categoriesDataSource.isOpened()) {
				categoriesDataSource.closeDataBase();
			}
			if (mappingDS.isOpened()) {
				mappingDS.closeDataBase();
			}
		}
	}

	/*
	 * Creates a detail and mapping for every monthly repeat date whose month
	 * is not in the given list.
	 */
	public static void createOrEditRepeatExpense(Activity activity,
			CategoriesDataSource categoriesDataSource, RepeatInput rInput,
			boolean editAllFuture, List<String> uneditedMonths) {

		MappingDataSource mappingDS = new MappingDataSource(activity);
		mappingDS.tryOpenDataBase();
		categoriesDataSource.tryOpenDataBase();

		if (!categoriesDataSource.isOpened() || !mappingDS.isOpened()) {
			return;
		}

		Log.i("createOrEditRepeatExpense ... " + rInput + " --- "
				+ editAllFuture);

		try {
			int repeatID = rInput.id;
			double price = rInput.price;
			String memo = rInput.memo;
			int categoryID = rInput.categoryID;
			String fromDateRepeat = rInput.fromDate;
			String toDateRepeat = rInput.toDate;
			int dayofMonth = rInput.duration;
			int paymentId = rInput.paymentId;
			int shopId = rInput.shopId;
			// All entries created by this call share one time-of-day string, taken once from the
			// device clock in HH:mm:ss form.
			String currentTime = (new SimpleDateFormat("HH:mm:ss"))
					.format(new Date());

			// In this path rInput.duration is a day of the month, so repeats here are monthly.
			List<String> repeatDates = getDateRepeat(dayofMonth, fromDateRepeat,
					toDateRepeat);
			CategoriesDetails cDetail;

			Mapping mapping = new Mapping();
			mapping.repeatId = rInput.id;
			for (String date : repeatDates) {
				// The first seven characters of a yyyy-MM-dd date are its yyyy-MM month. Any month
				// found in uneditedMonths already has an entry, so it is skipped and never
				// duplicated.
				String strMonth = date.substring(0, 7);
				if (uneditedMonths.contains(strMonth)) {
					continue;
				}
				cDetail = new CategoriesDetails(
						getCurrentCategoriesDetail(activity), categoryID, date,
						currentTime, price, null, memo, paymentId, shopId);

				categoriesDataSource.createCategoryDetails(cDetail);

				mapping.categoryDetailId = cDetail.getId();
				mapping.date = date;
				mapping.synced = false;
				mapping.clientReferNo = UUIDUtils.makeClientReferNo();
				mappingDS.createMapping(mapping);

			}

			new LabelDataSource(activity).updateRepeatExpenseLabels(rInput.id);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			List<Mapping> mappings = mappingDS.getMapping(rInput.id);
			Log.i("Mapping with repeatId : " + rInput.id + " >>> " + mappings);

			if (categoriesDataSource.isOpened()) {
				categoriesDataSource.closeDataBase();
			}
			if (mappingDS.isOpened()) {
				mappingDS.closeDataBase();
			}
		}
	}

	// delete the repeat's details after fromDate
	public static void deleteFutureRepeatInput(Context context, int id,
			String fromDate) {
		MappingDataSource mappingDataSource = new MappingDataSource(context);
		mappingDataSource.tryOpenDataBase();

		CategoriesDataSource categoriesDataSource2 = new CategoriesDataSource(
				context);
		categoriesDataSource2.tryOpenDataBase();

		if (!mappingDataSource.isOpened()
				|| !categoriesDataSource2.isOpened()) {
			return;
		}

		LabelDataSource labelDataSource = new LabelDataSource(context);
		labelDataSource.tryOpenDatabase();

		try {
			// delete Category after fromDate
			List<CategoriesDetails> categoriesDetailsList = categoriesDataSource2
					.getCategoriesDetailByRepeatId_AfterDate(id, fromDate);

			for (int i = 0; i < categoriesDetailsList.size(); i++) {

				CategoriesDetails cd = categoriesDetailsList.get(i);

				mappingDataSource.deleteMapping(id, cd.getId());

				categoriesDataSource2.deleteCategoryDetail(cd.getId());

				labelDataSource.removeAllExpenseLabelsByExpenseId(cd.getId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		labelDataSource.closeDatabase();
		mappingDataSource.closeDataBase();
		categoriesDataSource2.closeDataBase();
	}

	/*
	 * delete all mappings (and their details) whose date is not one of the
	 * repeat dates of the given range
	 */
	public static void deleteFutureRepeatInput(Context context, long id,
			int dayofMonth, String fromDateRepeat, String toDateRepeat) {
		MappingDataSource mappingDataSource = new MappingDataSource(context);
		mappingDataSource.tryOpenDataBase();

		CategoriesDataSource categoriesDataSource = new CategoriesDataSource(
				context);
		categoriesDataSource.tryOpenDataBase();

		if (!mappingDataSource.isOpened()
				|| !categoriesDataSource.isOpened()) {
			return;
		}

		List<Mapping> mappings;
		List<Mapping> mappingsToRemove = new ArrayList<Mapping>();
		try {
			List<String> repeatDates = getDateRepeat(dayofMonth,
					fromDateRepeat, toDateRepeat);
			mappings = mappingDataSource.getMapping(id);
			// Matching mappings are collected first and deleted in a second loop, so nothing is
			// deleted while the fetched list is still being scanned.
			for (Mapping mapping : mappings) {
				if (!repeatDates.contains(mapping.date)) {
					mappingsToRemove.add(mapping);
				}
			}
			for (Mapping mappingToRemove : mappingsToRemove) {
				mappingDataSource.deleteMapping(mappingToRemove);
				// delete this categoryDetails
				categoriesDataSource
						.deleteCategoryDetail(mappingToRemove.categoryDetailId);
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		mappingDataSource.closeDataBase();
		categoriesDataSource.closeDataBase();
	}

	// gen repeat days for our repeat input
	private static List<String> getDateRepeat(int dayofMonth,
			String fromDateRepeat, String toDateRepeat) throws ParseException {

		List<String> repeatDates = new ArrayList<String>();

		SimpleDateFormat dateFormatInput = new SimpleDateFormat("yyyy-MM-dd");

		Date date_From = dateFormatInput.parse(fromDateRepeat);
		Date date_To = dateFormatInput.parse(toDateRepeat);

		Calendar calendarFrom = Calendar.getInstance();
		Calendar calendarTo = Calendar.getInstance();
		calendarFrom.setTime(date_From);

		int year_From = calendarFrom.get(Calendar.YEAR);
		int month_From = calendarFrom.get(Calendar.MONTH);
		int day_From = calendarFrom.get(Calendar.DAY_OF_MONTH);

		long date_From_Miliseconds = calendarFrom.getTimeInMillis();

		calendarTo.setTime(date_To);
		int year_To = calendarTo.get(Calendar.YEAR);
		int month_To = calendarTo.get(Calendar.MONTH);
		int day_To = calendarTo.get(Calendar.DAY_OF_MONTH);

		long date_To_Miliseconds = calendarTo.getTimeInMillis();

		// Calendar.MONTH counts from 0, so toMonth 11 is December. Every year except the last runs
		// through December, and month_From is reset to 0 after the first year.
		for (int y = year_From; y <= year_To; y++) {
			calendarFrom.set(Calendar.YEAR, y);

			int toMonth = month_To;
			if (y != year_To) {
				toMonth = 11;
			}

			for (int m = month_From; m < toMonth + 1; m++) {
				// The day is set to 1 before the month changes, so a day left over from the
				// previous month cannot roll over. For example, day 31 followed by a switch to a
				// 30-day month would otherwise move into the next month.
				calendarFrom.set(Calendar.DAY_OF_MONTH, 1);
				calendarFrom.set(Calendar.MONTH, m);

				int last_Day_Of_Month = calendarFrom
						.getActualMaximum(Calendar.DAY_OF_MONTH);

				// A day of 0 or less, or a day past the month's end, falls back to the last day.
				// For example, dayofMonth 31 gives day 30 in a 30-day month, and 28 or 29 in
				// February.
				if (dayofMonth > 0 && dayofMonth <= last_Day_Of_Month) {
					calendarFrom.set(Calendar.DAY_OF_MONTH, dayofMonth);
				} else {
					calendarFrom.set(Calendar.DAY_OF_MONTH, last_Day_Of_Month);
				}

				long date_check_miliseconds = calendarFrom.getTimeInMillis();
				// The first and last months can yield a day outside the range, and this check
				// drops it. For example, with day 5 and a start on day 10 of a month, that month
				// produces no date. Both bounds are parsed at midnight, so the time fields match
				// those of calendarFrom.
				if (date_check_miliseconds <= date_To_Miliseconds
						&& date_check_miliseconds >= date_From_Miliseconds) {
					repeatDates.add(dateFormatInput.format(calendarFrom
							.getTime()));
				}

			}
			month_From = 0;
		}
		Log.i("getDateRepeat : " + dayofMonth + "," + fromDateRepeat + ","
				+ toDateRepeat + " >> " + repeatDates);
		return repeatDates;

	}

	/**
	 * Reads the int preference "MaxCountCateforyDetail". The create methods pass it as the first
	 * argument of each new CategoriesDetails.
	 */
	private static int getCurrentCategoriesDetail(Context activity) {

		return PreferenceSettings.getKeyIntPreference("MaxCountCateforyDetail",
				activity);

	}

	// Delete RepeatInput
	public static void deleteRepeatInput(Context context, RepeatInput rInput) {
		RepeatDataSource repeatDataSource = new RepeatDataSource(context);
		repeatDataSource.tryOpenDataBase();

		if (!repeatDataSource.isOpened()) {
			return;
		}

		deleteRepeatExpenses(context, rInput.id);

		repeatDataSource.deleteRepeatInput(rInput);

		repeatDataSource.closeDataBase();

	}

	public static void deleteRepeatExpenses(Context context, long id) {

		CategoriesDataSource categoriesDataSource = new CategoriesDataSource(
				context);
		categoriesDataSource.tryOpenDataBase();

		MappingDataSource mappingDataSource = new MappingDataSource(context);
		mappingDataSource.tryOpenDataBase();

		// delete all category details mapped to this repeat
		List<Mapping> mappings;
		mappings = mappingDataSource.getMapping(id);

		for (Mapping m : mappings) {
			categoriesDataSource.deleteCategoryDetail(m.categoryDetailId);
		}

		// delete all mapping

		mappingDataSource.deleteAllWithRepeatId(id);

		categoriesDataSource.closeDataBase();
		mappingDataSource.closeDataBase();
	}

	/**
	 * Builds the yyyy-MM month of every detail still reachable through the repeat's mappings. A
	 * mapping whose detail is no longer found is skipped. A month appears once per detail, so
	 * duplicates are possible.
	 */
	public static ArrayList<String> getUneditedMonths(Context context,
			long repeatId) {

		CategoriesDataSource categoriesDataSource = new CategoriesDataSource(
				context);
		categoriesDataSource.tryOpenDataBase();

		MappingDataSource mappingDataSource = new MappingDataSource(context);
		mappingDataSource.tryOpenDataBase();

		List<Mapping> mappings = mappingDataSource.getMapping(repeatId);

		ArrayList<String> uneditedMonths = new ArrayList<String>();
		CategoriesDetails cDetail;
		String strDate;
		for (Mapping mapping : mappings) {
			cDetail = categoriesDataSource.getCategoriesDetailFromID(
					mapping.categoryDetailId );
			if (cDetail != null) {
				strDate = cDetail.getDate().substring(0, 7);
				uneditedMonths.add(strDate);
			}
		}
		categoriesDataSource.closeDataBase();
		mappingDataSource.closeDataBase();
		return uneditedMonths;
	}

	/**
	 * Lists the months of the monthly repeat schedule that have no surviving detail, formatted
	 * yyyy-MM. If a date fails to parse, getDateRepeat throws before anything is added, so the
	 * result is empty.
	 */
	public static ArrayList<String> getEditedMonths(Context context,
			RepeatInput rInput) {

		ArrayList<String> editedMonths = new ArrayList<String>();

		List<String> uneditedMonths = RepeatExpenseHelper.getUneditedMonths(
				context, rInput.id);
		try {
			List<String> allMonths = RepeatExpenseHelper.getDateRepeat(
					rInput.duration, rInput.fromDate, rInput.toDate);
			String strAllMonth;
			for (String strMonth : allMonths) {
				strAllMonth = strMonth.substring(0, 7);
				if (!uneditedMonths.contains(strAllMonth)) {
					editedMonths.add(strAllMonth);
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return editedMonths;

	}

}
