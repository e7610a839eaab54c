package com.torvilia.listenbook.manager;

import android.os.Handler;
import android.os.Looper;

import com.torvilia.listenbook.app.MyApp;
import com.torvilia.listenbook.business.BookImp;
import com.torvilia.listenbook.model.ModelBook;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the book service's favorites in step with the liked books, and tells the screens that
 * show them when they changed.
 */
public class FavoriteBooksManager {
	private static FavoriteBooksManager mInstance;
	private List<OnFavoriteBooksListener> mListeners = new ArrayList<OnFavoriteBooksListener>();
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public interface OnFavoriteBooksListener {
		void likeBookUpdated();
	}

	public static synchronized FavoriteBooksManager getInstance() {
		if (mInstance == null) {
			mInstance = new FavoriteBooksManager();
		}
		return mInstance;
	}

	public List<OnFavoriteBooksListener> getListeners() {
		return mListeners;
	}

	public void addFavoriteBookToServer(final ModelBook book) {
		sync(book, true);
	}

	public void removeFavoriteBookFromServer(final ModelBook book) {
		sync(book, false);
	}

	/** Sends the change in the background; the listeners hear of it at once, on the main thread. */
	private void sync(final ModelBook book, final boolean add) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					BookImp bookImp = new BookImp(MyApp.mInstance, true);
					if (add) {
						bookImp.addFavoriteBook(book.getId());
					} else {
						bookImp.removeFavoriteBook(book.getId());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				notifyLikeBookUpdated();
			}
		});
	}

	/** Tells the screens that show the liked books that they changed. */
	public void notifyLikeBookUpdated() {
		for (OnFavoriteBooksListener listener : new ArrayList<OnFavoriteBooksListener>(mListeners)) {
			listener.likeBookUpdated();
		}
	}
}
