/*
 * Holds an agent's names, phone, state, number and node. The four-argument constructor sets the
 * two names, the phone and the state. agentNum and agentNode are set only through their setters.
 */
package com.albeza.albeza_v2.model;

public class AgentInfo {
    private String agentName;
    private String name;
    private String phone;
    private String state;
    private String agentNum;
    private String agentNode;
    /**
     * Leaves every field null. Because setAgentName stores nothing, agentName stays null on this
     * path.
     */
    public AgentInfo(){}
    public AgentInfo(String agentName, String name, String phone, String state) {
        this.agentName = agentName;
        this.name = name;
        this.phone = phone;
        this.state = state;
    }

    public String getAgentName() {
        return agentName;
    }

    // Does not store the value; agentName is only set by the constructor
    public void setAgentName(String agentName) {
    }

    public String getName() {
        return name;
    }
    public String getAgentNum() {
        return agentNum;
    }

    public void setAgentNum(String agentNum) {
        this.agentNum = agentNum;
    }

    public String getAgentNode() {
        return agentNode;
    }

    public void setAgentNode(String agentNode) {
        this.agentNode = agentNode;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
