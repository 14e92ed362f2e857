/*
 * Sends a list of report strings through the live repository's reportInfo and returns its String
 * result on the main thread after the work runs on io.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;

import java.util.ArrayList;

import rx.Observable;

public class ReportInfo extends Usecase<String> {

    private IGetLiveRepository getLiveRepository;
    /**
     * Holds the caller's list itself rather than a copy, so changes made to it before execute()
     * are what get sent.
     */
    private ArrayList<String> reportList;

    public ReportInfo(ArrayList<String> reportList){
        this.getLiveRepository = GetLiveRepositoryImpl.getInstance();
        this.reportList = reportList;
    }

    @Override
    public Observable<String> execute() {
        return getLiveRepository.reportInfo(reportList)
        .compose(applySchedulers());
    }
}
