/*
 * Creates the favorite table with an autoincrement _id and fifteen TEXT columns, value01 to
 * value15. Any version change drops the table and creates it again, so stored favorites do not
 * survive an upgrade.
 */
package kr.co.belnelin.sejongtong.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 관심목록(즐겨찾기) DB. 테이블 favorite: _id, value01(종류: 0 아파트, 1 상가, 2 배달, 3 생활정보, 4 맛집) ~ value15
 */
public class FavoriteSQLiteOpenHelper extends SQLiteOpenHelper {

	public FavoriteSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("CREATE TABLE favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (int i = 1; i <= 15; i++) {
			// %02d zero-pads the index, giving value01 through value15.
			sql.append(String.format(", value%02d TEXT", i));
		}
		db.execSQL(sql.append(")").toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS favorite");
		onCreate(db);
	}
}
