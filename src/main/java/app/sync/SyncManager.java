/*
 * Drives data exchange with the server through ApiRequests. It loads app data, games, templates,
 * prizes, tags and teacher lists into the static PaxisApplication models and saves each locally,
 * uploads queued transactions, and downloads song files not yet stored. Results come back through
 * callbacks, so the public methods return before their requests finish, and the callbacks run as
 * responses arrive. loadAppData does nothing while transactions are queued, and saveTransactions
 * does nothing when none are. A successful app-data load chains into the song list and then into
 * song downloads, one at a time.
 */
package app.sync;

import android.content.Context;
import android.util.Log;

import app.AppGuid;
import app.EventBus;
import app.TransactionStore;

import com.synerio.android.gbg.Models.ClassesVisionsModel;
import com.synerio.android.gbg.Models.ConversationsTemplatesModel;
import com.synerio.android.gbg.Models.GameModel;
import com.synerio.android.gbg.Models.PaxisDataModel;
import com.synerio.android.gbg.Models.PaxisGamesModel;
import com.synerio.android.gbg.Models.PrizeModel;
import com.synerio.android.gbg.Models.SongModel;
import com.synerio.android.gbg.Models.StateModel;
import com.synerio.android.gbg.Models.TagModel;
import com.synerio.android.gbg.Models.TeacherGrantModel;
import com.synerio.android.gbg.Models.TeacherVisitsListModel;
import com.synerio.android.gbg.Models.TransactionsModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.android.gbg.Requests.ApiRequests;
import com.synerio.android.gbg.Requests.AppDataCallback;
import com.synerio.android.gbg.Requests.GamesCallback;
import com.synerio.android.gbg.Requests.Models.GetSongResponseModel;
import com.synerio.android.gbg.Requests.Models.GetSongsResponseModel;
import com.synerio.android.gbg.Requests.Models.SetSongPlayedResponseModel;
import com.synerio.android.gbg.Requests.ResponseCallback;
import com.synerio.android.gbg.Requests.SetSongPlayedCallback;
import com.synerio.android.gbg.Requests.SongCallback;
import com.synerio.android.gbg.Requests.SongsCallback;
import com.synerio.android.gbg.Requests.TemplatesCallback;
import com.synerio.android.gbg.Requests.SaveTransactionsCallback;
import com.synerio.android.gbg.Requests.PrizesTagsCallback;
import com.synerio.android.gbg.Requests.TeacherGrantsCallback;
import com.synerio.android.gbg.Requests.TeacherVisitsCallback;

import java.util.List;

import okhttp3.ResponseBody;

import common.ConversationStore;
import common.TimeFormatter;

@SuppressWarnings("rawtypes")
public class SyncManager
{
	/**
	 * Both methods are called only from success callbacks; onTransactionsSaved can fire several
	 * times for one saveTransactions call.
	 */
	public interface SyncCallback
	{
		void onAppDataLoaded();

		void onTransactionsSaved();
	}

	private static final String TAG = SyncManager.class.getSimpleName();

	/**
	 * Null until init runs, and getInstance returns it unchanged, so getInstance returns null
	 * before init.
	 */
	private static SyncManager	instance;
	private Context				context;

	private SyncManager(Context context)
	{
		this.context = context;
	}

	/**
	 * Only the first call creates the instance; later calls and their contexts are ignored.
	 * Storing the application context means the singleton holds no Activity.
	 */
	public static void init(Context context)
	{
		if (instance == null)
		{
			instance = new SyncManager(context.getApplicationContext());
		}
	}

	public static SyncManager getInstance()
	{
		return instance;
	}

	// --------------------
	//    Media
	// --------------------

	private void downloadMissingSongs()
	{
		// Downloads at most one missing song per call. It finds the first song whose file is not
		// stored, requests its URL, and breaks. Only after that file is saved does it call itself
		// to rescan. For example, with songs A, B and C where B and C are absent: this call
		// fetches B, the rescan skips A and B and fetches C, and the next rescan finds nothing. A
		// failure at any step ends the chain with no log.
		for (SongModel song : PaxisApplication.dataModel.getSongs())
		{
			if (!TimeFormatter.isFileStored(context, song.getFilename()))
			{
				// Song requests use the credentials of dataModel's teacher, while fetchSongList
				// uses partnerModel's impersonated teacher.
				ApiRequests.getSong(context, PaxisApplication.dataModel.getTeacher().geteMail(), PaxisApplication.dataModel.getTeacher().getPassword(), song.getId(), new SongCallback()
				{
					@Override
					public void onFailure()
					{
					}

					@Override
					public void onNoConnectivity()
					{
					}

					@Override
					public void onSongLoaded(GetSongResponseModel model)
					{
						Log.d(TAG, "onGetSongsSuccess: " + song.getFilename());
						ApiRequests.downloadFileByUrl(context, model.getPresigned_url(), new ResponseCallback()
						{
							@Override
							public void onFailure()
							{
							}

							@Override
							public void onNoConnectivity()
							{
							}

							@Override
							public void onRawResponse(ResponseBody responseBody)
							{
								Log.d(TAG, "onSuccess: downloadFileByUrl " + song.getFilename());
								// The file is saved before the recursive call; otherwise the
								// rescan would still see it as absent and request it again.
								TimeFormatter.saveResponseToFile(context, responseBody, song.getFilename());

								downloadMissingSongs();
							}
						});
					}
				});

				// Without this break, every absent song would be requested at once, and each
				// recursive rescan would request the still-absent ones again.
				break;
			}
		}
	}

	/**
	 * On success, replaces the song list in dataModel and posts the SONGS_GET signal. Only then
	 * does it start downloads, because downloadMissingSongs iterates the list that was just
	 * stored. Failures end here silently.
	 */
	private void fetchSongList()
	{
		final String	email	 = PaxisApplication.partnerModel.getTeacherImpersonating().geteMail();
		final String	password = PaxisApplication.partnerModel.getTeacherImpersonating().getPassword();
		ApiRequests.getSongs(context, email, password, new SongsCallback()
		{
			@Override
			public void onFailure()
			{
			}

			@Override
			public void onNoConnectivity()
			{
			}

			@Override
			public void onSongsLoaded(GetSongsResponseModel model)
			{
				PaxisApplication.dataModel.setSongs(model);
				EventBus.getInstance().postSignal("SONGS_GET");

				downloadMissingSongs();
			}
		});
	}

	// --------------------
	//    Load
	// --------------------

	public void loadPrizesAndTeachers()
	{
		// Starts three independent requests whose failures only log. Prizes and tags use the
		// impersonated teacher's credentials; the two teacher lists use the partner's own
		// credentials.
		String email	= PaxisApplication.partnerModel.getTeacherImpersonating().geteMail();
		String password = PaxisApplication.partnerModel.getTeacherImpersonating().getPassword();
		ApiRequests.getPrizesAndTags(context, email, password, new PrizesTagsCallback()
		{
			@Override
			public void onError(String code)
			{
				Log.d(TAG, "getPrizesAndTags onWrongPassword: " + code);
			}

			@Override
			public void onNoConnectivity()
			{
				Log.d(TAG, "getPrizesAndTags onNoConnectivity");
			}

			@Override
			public void onFailure()
			{
				Log.d(TAG, "getPrizesAndTags onFailure");
			}

			@Override
			public void onPrizesAndTagsLoaded(List<PrizeModel> prizes, List<TagModel> tags)
			{
				Log.d(TAG, "getPrizesAndTags onGetPrizesAndTagsSuccess");
				// Both setters run before the save, so the stored prizes model holds prizes and
				// tags from the same response.
				PaxisApplication.prizesModel.setPrizesFrmomSite(prizes);
				PaxisApplication.prizesModel.setTags(tags);
				TimeFormatter.savePrizesModel(context, PaxisApplication.prizesModel);
			}
		});

		ApiRequests.getTeachers(context, PaxisApplication.partnerModel.getPartner().geteMail(), PaxisApplication.partnerModel.getPartner().getPassword(), new TeacherGrantsCallback()
		{
			@Override
			public void onGrantsLoaded(List<TeacherGrantModel> grantList, List<TeacherGrantModel> notGrantList)
			{
				Log.d(TAG, "getTeachers onSuccess");
				// Both teacher callbacks save the whole partner model, so whichever finishes
				// second writes a file holding both results.
				PaxisApplication.partnerModel.setGranted(grantList);
				PaxisApplication.partnerModel.setNotGranted(notGrantList);
				TimeFormatter.savePartnerModel(context, PaxisApplication.partnerModel);
			}

			@Override
			public void onError(String code)
			{
				Log.d(TAG, "getTeachers onWrongPassword: " + code);
			}

			@Override
			public void onNoConnectivity()
			{
				Log.d(TAG, "getTeachers onNoConnectivity");
			}

			@Override
			public void onFailure()
			{
				Log.d(TAG, "getTeachers onFailure");
			}
		});

		ApiRequests.getTeachersForVisits(context, PaxisApplication.partnerModel.getPartner().geteMail(), PaxisApplication.partnerModel.getPartner().getPassword(), new TeacherVisitsCallback()
		{
			@Override
			public void onError(String code)
			{
				Log.d(TAG, "getTeachersForVisits onWrongPassword: " + code);
			}

			@Override
			public void onNoConnectivity()
			{
				Log.d(TAG, "getTeachersForVisits onNoConnectivity");
			}

			@Override
			public void onFailure()
			{
				Log.d(TAG, "getTeachersForVisits onFailure");
			}

			@Override
			public void onVisitsLoaded(TeacherVisitsListModel model, List<String> purposes)
			{
				Log.d(TAG, "getTeachersForVisits onSuccess");
				PaxisApplication.partnerModel.setTeachersVisits(model);
				PaxisApplication.partnerModel.setPurposes(purposes);
				TimeFormatter.savePartnerModel(context, PaxisApplication.partnerModel);
			}
		});

	}

	/**
	 * Returns without any request while TransactionStore holds transactions. Otherwise it starts
	 * three independent requests with the impersonated teacher's credentials: app data, games and
	 * conversation templates. Only the app-data success calls callback.onAppDataLoaded and goes on
	 * to the song list. App-data failures only log, and the games and templates callbacks ignore
	 * failures.
	 */
	public void loadAppData(SyncCallback callback)
	{
		if (TransactionStore.getCachedInstance().hasTransactions())
		{
			return;
		}
		String email	= PaxisApplication.partnerModel.getTeacherImpersonating().geteMail();
		String password = PaxisApplication.partnerModel.getTeacherImpersonating().getPassword();

		ApiRequests.getAppData(context, email, password, AppGuid.getInstance().getGuid(), new AppDataCallback()
		{
			@Override
			public void onFailure()
			{
				Log.d(TAG, "getAppData onFailure");
			}

			@Override
			public void onNoConnectivity()
			{
				Log.d(TAG, "getAppData onNoConnectivity");
			}

			@Override
			public void onError(String code)
			{
				Log.d(TAG, "getAppData onWrongPassword: " + code);
			}

			@Override
			public void onAppDataLoaded(PaxisDataModel dataModel, PaxisGamesModel gamesModel, StateModel stateModel, ClassesVisionsModel classesVisionsModel)
			{
				// Each of the four models replaces its static field and is saved right away; all
				// four are in place before callback.onAppDataLoaded runs.
				PaxisApplication.dataModel = dataModel;
				TimeFormatter.saveDataModel(context, PaxisApplication.dataModel);
				PaxisApplication.gamesModel = gamesModel;
				TimeFormatter.saveGamesModel(context, PaxisApplication.gamesModel);
				PaxisApplication.stateModel = stateModel;
				TimeFormatter.saveStateModel(context, PaxisApplication.stateModel);
				PaxisApplication.classesVisionsModel = classesVisionsModel;
				TimeFormatter.saveClassesVisionsModel(context, PaxisApplication.classesVisionsModel);

				if (callback != null)
				{
					callback.onAppDataLoaded();
				}

				// Called after dataModel is replaced above, because fetchSongList stores the songs
				// into PaxisApplication.dataModel. Started earlier, the songs could land in the
				// model being discarded.
				fetchSongList();
			}
		});

		// The list goes to PaxisApplication.games and is saved wrapped in a new PaxisGamesModel,
		// apart from the gamesModel saved by the app-data callback.
		ApiRequests.getAppDataGames(context, email, password, 1, new GamesCallback()
		{
			@Override
			public void onGamesLoaded(List<GameModel> gameModelList)
			{
				PaxisApplication.games = gameModelList;
				TimeFormatter.saveGameList(context, new PaxisGamesModel(PaxisApplication.games));
			}

			@Override
			public void onError(String message)
			{
			}

			@Override
			public void onNoConnectivity()
			{
			}

			@Override
			public void onFailure()
			{
			}
		});

		// Templates are only saved through ConversationStore; nothing here keeps them in memory.
		ApiRequests.getConversationsTemplates(context, email, password, new TemplatesCallback()
		{
			@Override
			public void onTemplatesLoaded(String message, ConversationsTemplatesModel conversationsModel)
			{
				ConversationStore.saveConversationsTemplates(context, conversationsModel);
			}

			@Override
			public void onFailure()
			{
			}

			@Override
			public void onNoConnectivity()
			{
			}
		});
	}

	/**
	 * Returns without any request when no transactions are queued. Otherwise it sends the syncable
	 * transactions in one request, plus one setSongPlayed request per SongPlayed transaction.
	 * callback.onTransactionsSaved fires once for the batch and once for each song-played success,
	 * so two SongPlayed entries can give three calls. Failures only log and leave the transactions
	 * stored.
	 */
	public void saveTransactions(SyncCallback callback)
	{
		if (!TransactionStore.getCachedInstance().hasTransactions())
		{
			return;
		}
		String							email		 = PaxisApplication.partnerModel.getTeacherImpersonating().geteMail();
		String							password	 = PaxisApplication.partnerModel.getTeacherImpersonating().getPassword();

		// Kept in a final local so the success callback removes the list it sent, not whatever the
		// store holds when the response arrives.
		final List						transactions = TransactionStore.getCachedInstance().getSyncableTransactions();
		ApiRequests.saveTransactions(context, email, password, transactions, new SaveTransactionsCallback()
		{
			@Override
			public void onNoConnectivity()
			{
				Log.d(TAG, "saveTransactions onNoConnectivity");
			}

			@Override
			public void onFailure()
			{
				Log.d(TAG, "saveTransactions onFailure");
			}

			@Override
			public void onError(String errorCode)
			{
				Log.d(TAG, "saveTransactions onWrongPassword: " + errorCode);
			}

			@Override
			public void onSuccess(String message)
			{
				Log.d(TAG, "saveTransactions onSuccess");
				TransactionStore.getCachedInstance().removeTransactions(transactions);

				if (callback != null)
				{
					callback.onTransactionsSaved();
				}
			}
		});

		// The loop reads the store when saveTransactions runs. Each callback captures its own
		// transactionObject and removes only that one on success.
		for (final TransactionsModel.TransactionModel transactionObject : TransactionStore.getCachedInstance().getTransactionsByObject(TransactionsModel.TransactionObject.SongPlayed))
		{
			ApiRequests.setSongPlayed(context, email, password, transactionObject.getData(), new SetSongPlayedCallback()
			{
				@Override
				public void onFailure()
				{
					Log.d(TAG, "setSongPlayed onFailure");
				}

				@Override
				public void onNoConnectivity()
				{
					Log.d(TAG, "setSongPlayed onNoConnectivity");
				}

				@Override
				public void onSongPlayedSet(SetSongPlayedResponseModel model)
				{
					Log.d(TAG, "setSongPlayed onSuccess");
					TransactionStore.getCachedInstance().removeTransaction(transactionObject);

					if (callback != null)
					{
						callback.onTransactionsSaved();
					}
				}
			});
		}
	}
}
