// Stand-in for the channel SDK's role record: the setters APIManager calls, read back as fields.
package com.startobj.hc.m;

public class RoleModel {
    public String serverid, servername, roleid, rolename, rolelevel, viplevel, remainder;

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public void setViplevel(String viplevel) {
        this.viplevel = viplevel;
    }

    public void setRemainder(String remainder) {
        this.remainder = remainder;
    }

    @Override
    public String toString() {
        return "Role[" + serverid + " " + servername + ", " + roleid + " " + rolename + ", level " + rolelevel
                + ", vip " + viplevel + ", remainder " + remainder + "]";
    }
}
