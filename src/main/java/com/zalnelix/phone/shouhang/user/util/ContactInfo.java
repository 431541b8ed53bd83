/*
 * Builds a list of ShowData entries, one per device contact that has a phone number, using the
 * Android contacts provider. GetContactList reads the contacts table in sort-key order and creates
 * each entry with an empty phone and email. Two passes then fill those in: one scan over all phone
 * data rows gives each entry its first usable number, and one email query per entry sets the
 * email. All three steps use the ContentResolver taken once in the constructor.
 */
package com.zalnelix.phone.shouhang.user.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.zalnelix.phone.shouhang.user.bean.ShowData;

import java.util.ArrayList;
import java.util.List;

public class ContactInfo extends ContextWrapper {

	private ContentResolver cr;

	public ContactInfo(Context base) {
		super(base);
		cr = this.getContentResolver();
	}

	public List<ShowData> GetContactList(Boolean isWithGroupInfo) {
		List<ShowData> list_ShowData = new ArrayList<ShowData>();
		ShowData showData = new ShowData();
		String phoneNumber = "";
		String email = "";
		String company = "";
		// Rows are sorted by the locale-aware sort key, so the returned list keeps that order;
		// only the id, name, phone flag and sort key columns are read.
		Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
				new String[] {
						ContactsContract.Contacts._ID,
						ContactsContract.Contacts.DISPLAY_NAME,
						ContactsContract.Contacts.HAS_PHONE_NUMBER,
						ContactsContract.Contacts.SORT_KEY_PRIMARY }, null,
				null, "sort_key COLLATE LOCALIZED asc");
		while (cursor.moveToNext()) {// 只读出有电话号码的联系人
			// The phone flag is read as a string and compared to "1", so a contact with any other
			// flag value is skipped.
			if (cursor
					.getString(
							cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))
					.equals("1")) {
				final String DISPLAY_NAME = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
				if (DISPLAY_NAME != null) {
					String contactId = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.Contacts._ID)); // id
					String sort_key = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.Contacts.SORT_KEY_PRIMARY));
					String PHONES_NUMBER = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

					// 电话号码和email稍后填入
					showData = new ShowData(DISPLAY_NAME, company, phoneNumber,
							contactId, false, sort_key, email);
					list_ShowData.add(showData);
				}
			}
		}

		cursor.close();
		// The fills run only after the cursor loop has built every entry, because they match data
		// rows to entries by contactId.
		Pad_FirstPhone(list_ShowData);
		Pad_email(list_ShowData);
		isWithGroupInfo.booleanValue();
		return list_ShowData;
	}

	// 遍历DATA，找到与联系人相符的第一个电话号码填入ShowData里
	private void Pad_FirstPhone(List<ShowData> list_ShowData) {
		Cursor cursor = cr.query(
				ContactsContract.Data.CONTENT_URI, // data表
				new String[] { ContactsContract.Data.CONTACT_ID,
						ContactsContract.Data.DATA1 }, // 只要号码
				"mimetype='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'", null, null);

		while (cursor.moveToNext()) {
			String contactId = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.Data.CONTACT_ID));
			String num = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Data.DATA1));
			// Each data row triggers a linear scan of the list. An entry takes a number only while
			// its phone is still empty, so the first usable row for a contact wins and later rows
			// are ignored.
			for (ShowData showData : list_ShowData) {
				// 只填入尚未有号码的联系人
				if (showData.getPhoneNumber().length() == 0
						&& showData.getContactId().equals(contactId)) {
					String pp = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.Data.DATA1));
					// A null value is stored as empty, which leaves the entry open for a later row
					// of the same contact.
					if (pp == null) {
						pp = "";
					}
					if (!pp.equals("")) {
						// Example: "+86 138 0000 0000" becomes "13800000000"; replace removes
						// every "+86" in the value, not only a leading one.
						pp = pp.replaceAll(" ", "");
						pp = pp.replace("+86", "");
					}

					showData.setPhoneNumber(pp);
					break;
				}
			}

		}
		cursor.close();

	}

	private void Pad_email(List<ShowData> list_ShowData) {

		for (int i = 0; i < list_ShowData.size(); i++) {
			// 循环获取email
			ContentResolver cr = getContentResolver();
			// One query per entry, selecting by contact id and requesting all columns.
			Cursor emails = cr
					.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Email.CONTACT_ID
									+ " = " + list_ShowData.get(i).getContactId(),
							null, null);

			if (emails.moveToFirst()) {
				do {
					@SuppressWarnings("unused")
					String emailType = emails
							.getString(emails
									.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA2));
					String emailValue = emails
							.getString(emails
									.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));
					// Each email row overwrites the previous one, so the entry ends with the last
					// email the cursor returns.
					list_ShowData.get(i).setemail(emailValue);
				} while (emails.moveToNext());
			}
			emails.close();
		}
	}

}
