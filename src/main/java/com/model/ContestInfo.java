package com.model;

/** One contest entry: a referral id and how many friends it invited. */
public class ContestInfo {
    int invitecounts;
    String referralid;

    public ContestInfo(int invitecounts, String referralid) {
        this.invitecounts = invitecounts;
        this.referralid = referralid;
    }

    public int getInvitecounts() {
        return invitecounts;
    }

    public String getReferralid() {
        return referralid;
    }
}
