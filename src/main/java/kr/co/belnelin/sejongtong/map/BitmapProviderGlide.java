package kr.co.belnelin.sejongtong.map;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.qozix.tileview.graphics.BitmapProvider;
import com.qozix.tileview.tiles.Tile;

/**
 * 타일 이미지를 Glide로 읽어옴. 타일 데이터는 레벨의 URL 패턴 (열 %d, 행 %d).
 * TileView가 백그라운드 스레드에서 부르므로 읽기가 끝날 때까지 기다린다.
 */
public class BitmapProviderGlide implements BitmapProvider {

	@Override
	public Bitmap getBitmap(Tile tile, Context context) {
		Object data = tile.getData();
		if (!(data instanceof String)) {
			return null;
		}
		String url = String.format((String) data, tile.getColumn(), tile.getRow());
		try {
			return Glide.with(context.getApplicationContext()).asBitmap().load(url).submit().get();
		} catch (Exception e) {
			return null;	// 읽지 못한 타일은 비워둠
		}
	}
}
