/*
 * Empty data-access class that implements the equally empty ICustomerDao interface.
 */
package com.obdevik.jiequanr.customermng.dao;

public class CustomerDao implements ICustomerDao {
}
