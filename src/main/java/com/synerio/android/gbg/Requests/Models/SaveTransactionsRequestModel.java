/*
 * Body for uploading transactions: the credentials and the TransactionModel entries, sent as a
 * JSON array under transactions.
 */
package com.synerio.android.gbg.Requests.Models;

import com.synerio.android.gbg.Models.TransactionsModel;

import java.util.List;

public class SaveTransactionsRequestModel {
    private String email;
    private String password;
    private List<TransactionsModel.TransactionModel> transactions;

    public SaveTransactionsRequestModel(final String email, final String password, final List<TransactionsModel.TransactionModel> transactions) {
        this.email = email;
        this.password = password;
        // The list is stored as passed, not copied.
        this.transactions = transactions;
    }
}
