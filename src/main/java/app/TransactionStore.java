/*
 * Persistent log of pending changes, stored as one Gson JSON string in preferences. It holds class
 * and game adds, updates and deletes, prize-list updates and songs played, all kept in a
 * TransactionsModel. Every mutator records a transaction and then rewrites the whole JSON at once,
 * so the stored copy matches memory after each call. Readers return new filtered lists, and after
 * the caller syncs some of them, removeTransactions drops those and saves again.
 */
package app;

import android.content.Context;

import com.google.gson.Gson;
import com.synerio.android.gbg.Models.ClassModel;
import com.synerio.android.gbg.Models.GameModel;
import com.synerio.android.gbg.Models.TransactionsModel;

import java.util.ArrayList;
import java.util.List;

import common.Prefs;

public class TransactionStore
{
    private static TransactionStore instance = null;

    private Context context;
    private TransactionsModel transactions;

    /**
     * Keeps the application context rather than the caller's, so an activity passed here is not
     * held by the singleton. Only the first call's context is ever used.
     */
    public static TransactionStore getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new TransactionStore(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Returns null until getInstance(Context) has created the store once.
     */
    public static TransactionStore getCachedInstance()
    {
        return instance;
    }

    private TransactionStore(Context context)
    {
        this.context = context;

        // If parsing yields null, the fallback below starts an empty log.
        transactions = new Gson().fromJson(Prefs.getString(context, "PAXISTRANSACTIONS_JSON", ""), TransactionsModel.class);

        if (transactions == null)
            transactions = new TransactionsModel();
    }

    /**
     * Serializes the entire log on every call, so the cost grows with the number of pending
     * transactions.
     */
    private void save()
    {
        Prefs.putString(context, "PAXISTRANSACTIONS_JSON", new Gson().toJson(transactions));
    }

    public void addClass(ClassModel classModel)
    {
        transactions.addTransaction(TransactionsModel.TransactionObject.Class, TransactionsModel.TransactionOperation.Add, classModel.getGUID(), classModel);
        save();
    }

    public void addGame(GameModel model)
    {
        transactions.addTransaction(TransactionsModel.TransactionObject.Game, TransactionsModel.TransactionOperation.Add, model.getGUID(),model);
        save();
    }

    /**
     * Replaces the log with an empty one and persists that, discarding everything not yet synced.
     */
    public void clear()
    {
        transactions = new TransactionsModel();
        save();
    }

    /**
     * Deletes record the GUID with an empty string as payload instead of the model.
     */
    public void deleteClass(ClassModel classModel)
    {
        transactions.addTransaction(TransactionsModel.TransactionObject.Class, TransactionsModel.TransactionOperation.Delete, classModel.getGUID(), "");
        save();
    }

    public void deleteGame(GameModel model)
    {
        transactions.addTransaction(TransactionsModel.TransactionObject.Game, TransactionsModel.TransactionOperation.Delete, model.getGUID(),"");
        save();
    }

    /**
     * Compares enums by identity. The result is a new list, so changing it does not alter the
     * stored log.
     */
    public List<TransactionsModel.TransactionModel> getTransactionsByObject(TransactionsModel.TransactionObject object)
    {
        List<TransactionsModel.TransactionModel> filtered = new ArrayList<TransactionsModel.TransactionModel>();

        for (TransactionsModel.TransactionModel transaction : transactions.getTransactions())
        {
            if (transaction.getObject() == object)
                filtered.add(transaction);
        }

        return filtered;
    }

    /**
     * Selects class, game and both prize-list transactions. SongPlayed entries and any other
     * object kinds are left out and stay in the log until removed or cleared.
     */
    public List<TransactionsModel.TransactionModel> getSyncableTransactions()
    {
        List<TransactionsModel.TransactionModel> filtered = new ArrayList<TransactionsModel.TransactionModel>();

        for (TransactionsModel.TransactionModel transaction : transactions.getTransactions())
        {
            if (transaction.getObject() == TransactionsModel.TransactionObject.Class
                    || transaction.getObject() == TransactionsModel.TransactionObject.Game
                    || transaction.getObject() == TransactionsModel.TransactionObject.PrizesBlackList
                    || transaction.getObject() == TransactionsModel.TransactionObject.PrizesFavoriteList)
            {
                filtered.add(transaction);
            }
        }

        return filtered;
    }

    public boolean hasTransactions()
    {
        return transactions.getTransactionsCount() > 0;
    }

    public void removeTransaction(TransactionsModel.TransactionModel transaction)
    {
        transactions.removeTransaction(transaction);
        save();
    }

    public void removeTransactions(List<TransactionsModel.TransactionModel> synced)
    {
        transactions.removeTransactions(synced);
        save();
    }

    /**
     * Song plays carry no GUID; the song number itself is the payload.
     */
    public void addSongPlayed(int songNumber)
    {
        transactions.addTransaction(TransactionsModel.TransactionObject.SongPlayed, TransactionsModel.TransactionOperation.Add, "", songNumber);
        save();
    }

    public void updateClass(ClassModel classModel)
    {
        transactions.addTransaction(TransactionsModel.TransactionObject.Class, TransactionsModel.TransactionOperation.Update, classModel.getGUID(), classModel);
        save();
    }

    public void updateGame(GameModel model)
    {
        transactions.addTransaction(TransactionsModel.TransactionObject.Game, TransactionsModel.TransactionOperation.Update, model.getGUID(),model);
        save();
    }

    /**
     * The whole list becomes the payload of a single Update, with an empty GUID.
     */
    public void updateBlackList(List<String> items)
    {
        transactions.addTransaction(TransactionsModel.TransactionObject.PrizesBlackList, TransactionsModel.TransactionOperation.Update,"", items);
        save();
    }

    public void updateFavoriteList(List<String> items)
    {
        transactions.addTransaction(TransactionsModel.TransactionObject.PrizesFavoriteList, TransactionsModel.TransactionOperation.Update,"", items);
        save();
    }

}
