/*
 * Declares no methods; CustomerDao implements it without adding any members.
 */
package com.obdevik.jiequanr.customermng.dao;

public interface ICustomerDao {
}
