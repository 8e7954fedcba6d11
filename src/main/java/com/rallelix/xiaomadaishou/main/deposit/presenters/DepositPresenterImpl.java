/*
 * Drives the deposit screen: it reads customer and source details from the deposit model, sends
 * deposit, next-ticket and company-list requests through ClientApi, and pushes each asynchronous
 * result to the deposit view. DataStorage serves as a per-source cache of TicketResult objects
 * shared between the calls. changeCompany reads that cache and falls back to requestNextTicket,
 * which fills it. depositGoods attaches the cached ticket's number as the zone number and hands
 * that ticket to DataStorage for removal after a successful deposit. changeCompany sets the
 * model's source id that depositGoods later reads, so a company should be chosen before
 * depositing.
 */
package com.rallelix.xiaomadaishou.main.deposit.presenters;

import com.rallelix.xiaomadaishou.client.ClientApi;
import com.rallelix.xiaomadaishou.common.DataStorage;
import com.rallelix.xiaomadaishou.entity.DepositParam;
import com.rallelix.xiaomadaishou.entity.DepositResult;
import com.rallelix.xiaomadaishou.entity.SourceCompany;
import com.rallelix.xiaomadaishou.entity.TicketResult;
import com.rallelix.xiaomadaishou.entity.UserCompanyAll;
import com.rallelix.xiaomadaishou.main.deposit.models.IDepositModel;
import com.rallelix.xiaomadaishou.main.deposit.views.IDepositView;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DepositPresenterImpl implements IDepositPresenter {
    private IDepositView mDepositView;
    private IDepositModel mDepositModel;

    public DepositPresenterImpl(IDepositView depositView, IDepositModel model) {
        mDepositView = depositView;
        mDepositModel = model;
    }

    @Override
    public void depositGoods() {
        // send deposit request to sever.
        String name = mDepositModel.getName();
        String phone = mDepositModel.getPhone();
        String sourceNumber = mDepositModel.getSourceNumber();
        // Final so the callback acts on the source the request was built for, even if the model's
        // source id changes before the response arrives.
        final long sourceId = mDepositModel.getSourceId();

        DepositParam reqParam = new DepositParam();
        // A null or empty name or phone is left unset on the request rather than sent as an empty
        // string.
        if (name != null && name.length() > 0) {
            reqParam.setCustomerName(name);
        }
        if (phone != null && phone.length() > 0) {
            reqParam.setCustomerPhone(phone);
        }
        reqParam.setSourceNumber(sourceNumber);
        reqParam.setSourceId(sourceId);
        // The cached ticket, if any, supplies the zone number; with no cached ticket the request
        // goes out without one.
        final TicketResult ticket = DataStorage.getTicket(sourceId);
        if (ticket != null) {
            reqParam.setZoneNumber(ticket.getTicketNumber());
        }
        ClientApi.deposit(reqParam, new Callback<DepositResult>() {
            @Override
            public void onResponse(Call<DepositResult> call, Response<DepositResult> response) {
                if (response.isSuccessful()) {
                    // remove ticket from local store.
                    DataStorage.removeTicket(sourceId, ticket);
                    DepositResult result = response.body();
                    // The body is handed to the view as is, so the view may receive null.
                    mDepositView.updateDepositStatus(result);
                } else {
                    // Reading the error body consumes it; an IOException while reading is only
                    // logged.
                    ResponseBody errorBody = response.errorBody();
                    if (errorBody != null) {
                        try {
                            errorBody.string();
                        } catch(IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DepositResult> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Override
    public void changeCompany(SourceCompany sourceCompany) {
        // A null company is ignored and leaves the model's source id unchanged.
        if (sourceCompany != null) {
            long sourceId = sourceCompany.getId();
            // The source id is stored before any ticket lookup, so a deposit made while a ticket
            // request is still in flight already uses the new source.
            mDepositModel.setSourceId(sourceId);
            // 1. check if there has next ticket stored in local.
            // 2. if not, request next ticket from server.
            TicketResult ticket = DataStorage.getTicket(sourceId);
            if (ticket == null) {
                requestNextTicket(sourceId);
            } else {
                mDepositView.updateTicket(ticket);
            }
        }
    }

    @Override
    public void requestNextTicket(final long sourceId) {
        ClientApi.getNextSourceNumber(String.valueOf(sourceId), new Callback<TicketResult>() {
            @Override
            public void onResponse(Call<TicketResult> call, Response<TicketResult> response) {
                if (response.isSuccessful()) {
                    TicketResult ticketResult = response.body();
                    // Only a non-null body is cached, but the view receives the body either way.
                    // HTTP errors and network failures also pass null to the view, so updateTicket
                    // must accept null.
                    if (ticketResult != null) {
                        DataStorage.storeTicket(sourceId, ticketResult);
                    }
                    mDepositView.updateTicket(ticketResult);
                } else {
                    mDepositView.updateTicket(null);
                }
            }

            @Override
            public void onFailure(Call<TicketResult> call, Throwable t) {
                t.printStackTrace();
                mDepositView.updateTicket(null);
            }
        });
    }

    @Override
    public void requestUserCompanies() {
        ClientApi.requestUserCompanies(new Callback<UserCompanyAll>() {
            @Override
            public void onResponse(Call<UserCompanyAll> call, Response<UserCompanyAll> response) {
                if (response.isSuccessful()) {
                    UserCompanyAll body = response.body();
                    if (body != null) {
                        // The model is updated before the view is shown the companies; a null
                        // body, an HTTP error or a failure leaves both untouched.
                        mDepositModel.updateCompanies(body);
                        mDepositView.showUserCompanies(body);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserCompanyAll> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
