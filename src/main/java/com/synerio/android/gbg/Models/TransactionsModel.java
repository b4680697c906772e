/*
 * Wraps an ordered list of pending changes. addTransaction appends one, getTransactions hands out
 * the live list, and the remove methods drop changes once sent. Each change records the kind of
 * object, the operation, the object's GUID, and a payload whose type depends on the kind.
 */
package com.synerio.android.gbg.Models;

import java.util.ArrayList;
import java.util.List;

/**
 * Queue of local changes not yet sent to the server, kept in order of adding.
 */
public class TransactionsModel {
    private List<TransactionModel> Transactions;

    public TransactionsModel() {
        Transactions = new ArrayList<>();
    }

    /**
     * @param data ClassModel or GameModel for Add and Update, "" for Delete, the id list for the
     *             prize lists, the song id for SongPlayed
     */
    public void addTransaction(TransactionObject object, TransactionOperation operation, String guid, Object data) {
        Transactions.add(new TransactionModel(object, operation, guid, data));
    }

    public List<TransactionModel> getTransactions() {
        return Transactions;
    }

    public int getTransactionsCount() {
        return Transactions.size();
    }

    public void removeTransaction(TransactionModel transaction) {
        // TransactionModel does not override equals, so this removes the exact instance, and only
        // its first occurrence.
        Transactions.remove(transaction);
    }

    public void removeTransactions(List<TransactionModel> transactions) {
        // Items are removed by identity wherever they sit in the list, so changes added after the
        // caller took its snapshot stay queued.
        Transactions.removeAll(transactions);
    }

    public enum TransactionObject {
        Class,
        Game,
        PrizesBlackList,
        PrizesFavoriteList,
        SongPlayed
    }

    public enum TransactionOperation {
        Add,
        Update,
        Delete
    }

    /**
     * One change. With Gson defaults these field names are the JSON keys sent to savetransactions.
     */
    public static class TransactionModel {
        private TransactionObject object;
        private TransactionOperation operation;
        private String guid;
        private Object data;

        public TransactionModel(TransactionObject object, TransactionOperation operation, String guid, Object data) {
            this.object = object;
            this.operation = operation;
            this.guid = guid;
            this.data = data;
        }

        /**
         * Only read for SongPlayed, whose data is the song id. After a round trip through Gson
         * the number comes back as a Double, hence Number.
         */
        public int getData() {
            // Throws ClassCastException when data is not a number, as with Class or Game payloads,
            // and drops any fraction. Example: a stored 12.0 gives 12.
            return ((Number) data).intValue();
        }

        public TransactionObject getObject() {
            return object;
        }
    }
}
