/*
 * Records how an alarm was handled: a type code, a result code, the handler's name and the
 * handler's organisation. Equality, hash and text form are written out by hand in the shape Lombok
 * generates. All four fields take part, each is read through its getter, and a null field equals
 * only null. The canEqual hook keeps equals symmetric when a subclass adds state.
 */
package com.zw.businesscenter.entity.daomain;

/**
 * 联动报警处理
 */
public class LinkageAlarmHandle {
    /**
     * 处理类型
     */
	private Integer handleType;
    /**
     * 处理结果
     */
	private Integer handleResult;
	/**
	 * 处理人姓名
	 */
	private String handleUsername;
	/**
	 * 处理人所属组织
	 */
	private String handleUserOrgName;
	
	public Integer getHandleType() {
		return handleType;
	}
	public Integer getHandleResult() {
		return handleResult;
	}
	public String getHandleUsername() {
		return handleUsername;
	}
	public String getHandleUserOrgName() {
		return handleUserOrgName;
	}
	public void setHandleType(Integer handleType) {
		this.handleType = handleType;
	}
	public void setHandleResult(Integer handleResult) {
		this.handleResult = handleResult;
	}
	public void setHandleUsername(String handleUsername) {
		this.handleUsername = handleUsername;
	}
	public void setHandleUserOrgName(String handleUserOrgName) {
		this.handleUserOrgName = handleUserOrgName;
	}
    /**
     * Checks identity first, then type, then asks the other object's canEqual so that a subclass
     * can refuse the match. It then compares fields in declaration order and returns false at the
     * first difference. For example, two instances with handleType 1 and every other field null
     * are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof LinkageAlarmHandle))
            return false;
        LinkageAlarmHandle other = (LinkageAlarmHandle) o;
        if (!other.canEqual(this))
            return false;
        Object this$handleType = getHandleType(), other$handleType = other.getHandleType();
        if (this$handleType == null) {
            if (other$handleType != null)
                return false;
        } else if (!this$handleType.equals(other$handleType))
            return false;
        Object this$handleResult = getHandleResult(), other$handleResult = other.getHandleResult();
        if (this$handleResult == null) {
            if (other$handleResult != null)
                return false;
        } else if (!this$handleResult.equals(other$handleResult))
            return false;
        Object this$handleUsername = getHandleUsername(), other$handleUsername = other.getHandleUsername();
        if (this$handleUsername == null) {
            if (other$handleUsername != null)
                return false;
        } else if (!this$handleUsername.equals(other$handleUsername))
            return false;
        Object this$handleUserOrgName = getHandleUserOrgName(), other$handleUserOrgName =
            other.getHandleUserOrgName();
        if (this$handleUserOrgName == null) {
            if (other$handleUserOrgName != null)
                return false;
        } else if (!this$handleUserOrgName.equals(other$handleUserOrgName))
            return false;
        return true;
    }

    /**
     * A subclass that adds fields must override both this and equals to accept only its own type;
     * otherwise a base instance and a subclass instance could compare unequal in one direction
     * only.
     */
    protected boolean canEqual(Object other) {
        return other instanceof LinkageAlarmHandle;
    }

    /**
     * Uses the same four fields as equals, so equal objects always hash alike. The loop starts at
     * 1, multiplies by 59 and adds each field's hash, using 43 for null. With every field null the
     * result is ((((1·59+43)·59+43)·59+43)·59+43) = 21100921; int overflow simply wraps around.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $handleType = getHandleType();
        result = result * PRIME + ($handleType == null ? 43 : $handleType.hashCode());
        Object $handleResult = getHandleResult();
        result = result * PRIME + ($handleResult == null ? 43 : $handleResult.hashCode());
        Object $handleUsername = getHandleUsername();
        result = result * PRIME + ($handleUsername == null ? 43 : $handleUsername.hashCode());
        Object $handleUserOrgName = getHandleUserOrgName();
        result = result * PRIME + ($handleUserOrgName == null ? 43 : $handleUserOrgName.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // A null field prints as "null", for example LinkageAlarmHandle(handleType=1,
        // handleResult=null, handleUsername=null, handleUserOrgName=null).
        return "LinkageAlarmHandle(handleType=" + getHandleType() + ", handleResult=" + getHandleResult()
            + ", handleUsername=" + getHandleUsername() + ", handleUserOrgName=" + getHandleUserOrgName() + ")";
    }

}
