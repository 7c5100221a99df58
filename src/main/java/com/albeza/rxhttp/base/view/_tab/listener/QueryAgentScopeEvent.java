/*
 * Event carrying an agent number, an optional query scope and an optional team id. Fields not
 * given to the constructor stay null. setTeamId returns the event, so it can be chained straight
 * after construction.
 */
package com.albeza.rxhttp.base.view._tab.listener;

public class QueryAgentScopeEvent {

    String agentNo;
    String queryScope;
    String teamId;

    public QueryAgentScopeEvent(String agentNo) {
        this.agentNo = agentNo;
    }

    public QueryAgentScopeEvent(String agentNo, String queryScope) {
        this.agentNo = agentNo;
        this.queryScope = queryScope;
    }

    public String getAgentNo() {
        return agentNo;
    }

    public void setAgentNo(String agentNo) {
        this.agentNo = agentNo;
    }

    public String getQueryScope() {
        return queryScope;
    }

    public void setQueryScope(String queryScope) {
        this.queryScope = queryScope;
    }

    public String getTeamId() {
        return teamId;
    }

    /**
     * Returns this, unlike the other setters, so new QueryAgentScopeEvent(no, scope).setTeamId(id)
     * builds the event in one expression.
     */
    public QueryAgentScopeEvent setTeamId(String teamId) {
        this.teamId = teamId;
        return this;
    }

    /**
     * Unset fields print as null, for example teamId='null'.
     */
    @Override
    public String toString() {
        return "QueryAgentScopeEvent{" +
                "agentNo='" + agentNo + '\'' +
                ", queryScope='" + queryScope + '\'' +
                ", teamId='" + teamId + '\'' +
                '}';
    }
}
