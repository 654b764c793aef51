/*
 * Holds the fixed values shared across the app: a database file name and schema version, four
 * ready-made iText PDF fonts, table names, column names and short report labels. Every field in an
 * interface is implicitly public, static and final, so any class can read these by name or by
 * implementing Constants. Each String and int here is a compile-time constant that the compiler
 * copies into the classes that use it, so a changed value only reaches those classes once they are
 * recompiled. The comments grouping columns under a table name are only textual, since nothing in
 * the code ties a column to one table.
 */
package com.gartetro.qpos_mobile.common;

import com.itextpdf.text.Font;

/**
 * Has no methods, only constants, so a class can implement it to use these names without a
 * Constants prefix; a field of the same name declared in such a class hides the one here.
 */
public interface Constants {

    /**
     * The .db suffix is part of the string, so callers pass the value as it stands without adding
     * an extension.
     */
    String DB_NAME = "QPOS_db.db";
    int DB_VERSION = 3;

    /**
     * Each Font is built once, when the interface is first initialised, and then shared by every
     * user; the field cannot be reassigned, but an iText Font has setters, so changing its size or
     * style through one reference changes it for all.
     */
    Font mTimesNewRoman = new Font(Font.FontFamily.TIMES_ROMAN, 20, Font.BOLD);
    Font mHelvetica = new Font(Font.FontFamily.HELVETICA, 20, Font.BOLD);
    /**
     * Courier is set at 16 point normal, while the two fonts above are 20 point bold and the
     * dingbat font below is 14 point normal.
     */
    Font mCourier = new Font(Font.FontFamily.COURIER, 16, Font.NORMAL);
    Font mZap = new Font(Font.FontFamily.ZAPFDINGBATS, 14, Font.NORMAL);

    /**
     * Table names as stored; code building SQL from these must use the values exactly, because the
     * constant names and the values do not always match word for word.
     */
    String TABLE_TAX_MASTER = "TaxMaster";
    String TABLE_OUTLET_MASTER = "OutletMaster";
    String TABLE_USERS_MASTER = "UsersMaster";
    String TABLE_INVOICE_MASTER = "InvoiceMaster";
    String TABLE_INVOICE_TRANS = "InvoiceTrans";
    String TABLE_INWARD_ENTRY_MASTER = "InwardEntryMaster";
    String TABLE_INWARD_ENTRY_TRANS = "InwardEntryTrans";
    String TABLE_GOODS_ISSUE_MASTER = "GoodsIssueMaster";
    String TABLE_GOODS_ISSUE_TRANS = "GoodsIssueTrans";
    String TABLE_SALES_RETURN_MASTER = "SalesReturnMaster";
    String TABLE_SALES_RETURN_TRANS = "SalesReturnTrans";
    String TABLE_SALES_RETURN_TEMP_MASTER = "SalesReturnTempMaster";
    String TABLE_SALES_RETURN_TEMP_TRANS = "SalesReturnTempTrans";
    String TABLE_PAYMENT_DETAIL = "PaymentDetail";
    /**
     * These two constants differ in spelling but hold the same string, so code using either one
     * reaches the same table.
     */
    String TABLE_SALES_RETUTN_PAYMENT_DETAIL = "SalesReturnPaymentDetail";
    String TABLE_SALES_RETURN_PAYMENT_DETAIL = "SalesReturnPaymentDetail";
    String TABLE_PAYMENT_METHOD = "PaymentMethod";
    String TABLE_NUMBER_RANGE_MASTER = "NumberRangeMaster";
    String TABLE_CATEGORY_MASTER = "CategoryMaster";
    String TABLE_INVOICE_DUPLICATE_BILL_PRINT_LOG = "InvoiceDuplicateBillPrintLog";
    String TABLE_ITEM_MASTER = "ItemMaster";
    String TABLE_STATUTORY_DETAIL = "StatutoryDetail";
    String TABLE_ORDER_MASTER = "OrderMaster";
    String TABLE_ORDER_TRANS = "OrderTrans";

    String COLUMN_CUSTOMER_NAME = "CustomerName";
    String COLUMN_CUSTOMER_ID = "CustomerId";
    String COLUMN_ROUND_OFF_AMOUNT = "RoundOffAmount";
    String COLUMN_BILL_CANCEL_DATE = "BillCancelDate";
    /**
     * Unlike COLUMN_BILL_CANCEL_DATE above, this value contains spaces and reads as a label; used
     * as an SQL identifier it would need quoting.
     */
    String BILL_CANCEL_DATE = "Bill Cancel Date";
    String CATEGORY_NAME = "Category Name";

    String USERNAME = "YOUR_USERNAME";
    String SENDER = "YOUR_SENDER_ID";
    String PASSWORD = "YOUR_PASSWORD";

    // Table Column Names

    //Tax Type
    String COLUMN_TAX_ID = "TaxId";
    String COLUMN_TAX_TYPE = "TaxType";
    String COLUMN_TAX_SUB_TYPE = "TaxSubType";
    String COLUMN_TAX_NAME = "TaxName";
    String COLUMN_TAX_PERCENTAGE = "TaxPercentage";
    /**
     * The SC columns repeat the id, name and percentage trio above as separate columns, so one tax
     * row can carry a second set of these three values.
     */
    String COLUMN_TAX_ID_ON_SC = "TaxIdOnSC";
    String COLUMN_TAX_NAME_SC = "TaxNameSC";
    String COLUMN_TAX_PERCENTAGE_SC = "TaxPercentageSC";
    String COLUMN_IS_INCLUSIVE = "IsInclusive";
    String COLUMN_TENANT_ID = "TenantId";
    String COLUMN_IS_ACTIVE = "IsActive";
    String COLUMN_EFFECTIVE_DATE = "EffectiveDate";
    String COLUMN_CREATED_BY = "CreatedBy";
    String COLUMN_CREATED_DATE = "CreatedDate";
    String COLUMN_UPDATED_DATE = "UpdatedDate";
    String COLUMN_UPDATED_BY = "UpdatedBy";

    //Outlet Master
    String OTHER_ADDITIONAL = "Addi.";

    String COLUMN_OUTLET_ID = "OutletId";
    String COLUMN_OUTLET_NAME = "OutletName";
    String COLUMN_OUTLET_TYPE = "OutletType";
    String COLUMN_RESTAURANT_SETUP_ID = "RestaurantSetupId";
    String COLUMN_OUTLET_ADDRESS = "OutletAddress";
    String COLUMN_MOBILE = "Mobile";
    String COLUMN_EMAIL = "Email";
    /**
     * The constant name and the stored value differ here: LAST_NUMBER maps to LastNo and
     * NUMBER_LENGTH below maps to NumLen, so SQL and cursor lookups see only the short forms.
     */
    String COLUMN_LAST_NUMBER = "LastNo";
    String COLUMN_NUMBER_LENGTH = "NumLen";
    String COLUMN_PREFIX = "Prefix";
    String COLUMN_SUFFIX = "Suffix";
    String COLUMN_YEAR_KEY = "YearKey";
    String COLUMN_YEAR = "Year";
    /**
     * Six numbered tax slots recur through this file: applicability flags here, ids and
     * percentages under ItemMaster, totals under InvoiceMaster, category, name, assessable amount
     * and amount per line under InvoiceTrans, and inclusive flags further down; each set runs 1 to
     * 6 with matching suffixes.
     */
    String COLUMN_TAX1_APPLICABLE = "Tax1Applicable";
    String COLUMN_TAX2_APPLICABLE = "Tax2Applicable";
    String COLUMN_TAX3_APPLICABLE = "Tax3Applicable";
    String COLUMN_TAX4_APPLICABLE = "Tax4Applicable";
    String COLUMN_TAX5_APPLICABLE = "Tax5Applicable";
    String COLUMN_TAX6_APPLICABLE = "Tax6Applicable";
    /**
     * The lower-case "for" inside this value is part of the stored name, so any Java string
     * comparison against it must match that case exactly.
     */
    String COLUMN_DEFAULT_WARRANTY_PERIOD_SALES = "DefaultWarrantyPeriodforSales";
    String COLUMN_PRINT_DATE_TIME = "PrintDateTime";

    //UsersMaster
    String COLUMN_USER_ROLE = "UserRole";
    String COLUMN_USER_NAME = "UserName";
    String COLUMN_NAME = "Name";
    String COLUMN_PIN = "Pin";
    String COLUMN_ENTRY_DATE = "EntryDate";
    String COLUMN_USER_ID = "UserId";

    //CategoryMaster
    String COLUMN_CATEGORY_ID = "CategoryId";
    String COLUMN_CATEGORY_NAME = "CategoryName";
    String COLUMN_SORT_ORDER = "SortOrder";
    String COLUMN_SC_APPLICABLE = "SCApplicable";

    //NumberRangeMaster
    String COLUMN_ID = "Id";
    String COLUMN_DOC_TYPE_CODE = "DocTypeCode";
    String COLUMN_TERMINAL_NUMBER = "TerminalNumber";
    String COLUMN_FLOOR_NUMBER = "FloorNumber";
    String COLUMN_TABLE_ID = "TableId";
    String COLUMN_USER_IMAGE = "UserImage";
    String COLUMN_NUMBER_OF_TABLE = "NumberOfTable";


    //ItemMaster
    String COLUMN_ITEM_ID = "ItemId";
    String COLUMN_ITEM_CODE = "ItemCode";
    String COLUMN_ITEM_NAME = "ItemName";
    String COLUMN_ITEM_TYPE = "ItemType";
    String COLUMN_ITEM_UNIT = "ItemUnit";
    String COLUMN_UNIT_ID = "UnitId";
    String COLUMN_ITEM_IMAGE = "ItemImage";
    String COLUMN_HSNCODE = "HSNCode";
    String COLUMN_TAX1_ID = "Tax1Id";
    String COLUMN_TAX2_ID = "Tax2Id";
    String COLUMN_TAX3_ID = "Tax3Id";
    String COLUMN_TAX4_ID = "Tax4Id";
    String COLUMN_TAX5_ID = "Tax5Id";
    String COLUMN_TAX6_ID = "Tax6Id";
    String COLUMN_TAX1_PERCENTAGE = "Tax1Percentage";
    String COLUMN_TAX2_PERCENTAGE = "Tax2Percentage";
    String COLUMN_TAX3_PERCENTAGE = "Tax3Percentage";
    String COLUMN_TAX4_PERCENTAGE = "Tax4Percentage";
    String COLUMN_TAX5_PERCENTAGE = "Tax5Percentage";
    String COLUMN_TAX6_PERCENTAGE = "Tax6Percentage";
    String COLUMN_MRP = "MRP";
    String COLUMN_MATERIAL_ITEM_NAME = "MaterialItemName";


    //InvoiceMaster
    String COLUMN_INVOICE_ID = "InvoiceId";
    String COLUMN_INVOICE_NUMBER = "InvoiceNumber";
    String COLUMN_INVOICE_DATE = "InvoiceDate";
    String COLUMN_INVOICE_DATE_TIME = "InvoiceDateTime";
    String COLUMN_ORDER_TYPE = "OrderType";
    String COLUMN_ORDER_ID = "OrderId";
    String COLUMN_ORDER_NO = "OrderNo";
    String COLUMN_FLOOR_ID = "FloorId";
    String COLUMN_MASTER_TEMP_ID = "MasterTempId";
    /**
     * Despite the COLUMN_ prefix this value has a space in it, so it fits a display label or a
     * quoted identifier; SQLite rejects it unquoted.
     */
    String COLUMN_PRINTED_BY = "Printed By";
    String COLUMN_CUSTOMER_MOBILE_NUMBER = "CustomerMobileNumber";
    String COLUMN_CUSTOMER_EMAIL = "CustomerEmail";
    String COLUMN_CUSTOMER_ADDRESS = "CustomerAddress";
    String COLUMN_CUSTOMER_PIN_CODE = "CustomerPinCode";
    String COLUMN_CUSTOMER_ALTERNATE_NUMBER = "CustomerAlternateNumber";
    String COLUMN_TOTAL_GROSS_AMOUNT = "TotalGrossAmount";
    String COLUMN_AGAINST_INVOICE_ID = "AgainstInvoiceId";
    String COLUMN_DISCOUNT_AMOUNT = "DiscountAmount";
    String COLUMN_DISCOUNT_PERCENTAGE = "DiscountPercentage";
    String COLUMN_TOTAL_DISCOUNT_AMOUNT = "TotalDiscountAmount";
    String COLUMN_TOTAL_DISCOUNT_PERCENTAGE = "TotalDiscountPercentage";
    String COLUMN_TOTAL_TAX1_AMOUNT = "TotalTax1Amount";
    String COLUMN_TOTAL_TAX2_AMOUNT = "TotalTax2Amount";
    String COLUMN_TOTAL_TAX3_AMOUNT = "TotalTax3Amount";
    String COLUMN_TOTAL_TAX4_AMOUNT = "TotalTax4Amount";
    String COLUMN_TOTAL_TAX5_AMOUNT = "TotalTax5Amount";
    String COLUMN_TOTAL_TAX6_AMOUNT = "TotalTax6Amount";
    String COLUMN_OTHER_ADDITIONAL_AMOUNT = "OtherAdditionalAmount";
    String COLUMN_OTHER_DEDUCTION_AMOUNT = "OtherDeductionAmount";
    String COLUMN_TOTAL_AMOUNT = "TotalAmount";
    String COLUMN_KOT_PRINTED = "KOTPrinted";


    //InvoiceTrans
    String COLUMN_LINE_NO = "LineNo";
    String COLUMN_ITEM_DESCRIPTION = "ItemDescription";
    String COLUMN_LINE_ITEM_REMARKS = "LineItemRemarks";
    String COLUMN_KOT_NO = "KOTNo";
    String COLUMN_KOT_DATE_TIME = "KOTDateTime";
    String COLUMN_ORDER_STATUS = "OrderStatus";
    String COLUMN_BATCH_SERIAL = "BatchSerial";
    String COLUMN_BASE_AMOUNT = "BaseAmount";
    String COLUMN_AMOUNT_BEFORE_TAX = "AmountBeforeTax";
    String COLUMN_AMOUNT_AFTER_DISCOUNT = "AmountAfterDiscount";
    String COLUMN_TAX1_CATEGORY = "Tax1Category";
    String COLUMN_TAX1_NAME = "Tax1Name";
    String COLUMN_TAX1_ASSESSABLE_AMOUNT = "Tax1AssessableAmount";
    String COLUMN_TAX1_AMOUNT = "Tax1Amount";
    String COLUMN_TAX2_CATEGORY = "Tax2Category";
    String COLUMN_TAX2_NAME = "Tax2Name";
    String COLUMN_TAX2_ASSESSABLE_AMOUNT = "Tax2AssessableAmount";
    String COLUMN_TAX2_AMOUNT = "Tax2Amount";
    String COLUMN_TAX3_CATEGORY = "Tax3Category";
    String COLUMN_TAX3_NAME = "Tax3Name";
    String COLUMN_TAX3_ASSESSABLE_AMOUNT = "Tax3AssessableAmount";
    String COLUMN_TAX3_AMOUNT = "Tax3Amount";
    String COLUMN_TAX4_CATEGORY = "Tax4Category";
    String COLUMN_TAX4_NAME = "Tax4Name";
    String COLUMN_TAX4_ASSESSABLE_AMOUNT = "Tax4AssessableAmount";
    String COLUMN_TAX4_AMOUNT = "Tax4Amount";
    String COLUMN_TAX5_CATEGORY = "Tax5Category";
    String COLUMN_TAX5_NAME = "Tax5Name";
    String COLUMN_TAX5_ASSESSABLE_AMOUNT = "Tax5AssessableAmount";
    String COLUMN_TAX5_AMOUNT = "Tax5Amount";
    String COLUMN_TAX6_CATEGORY = "Tax6Category";
    String COLUMN_TAX6_NAME = "Tax6Name";
    String COLUMN_TAX6_ASSESSABLE_AMOUNT = "Tax6AssessableAmount";
    String COLUMN_TAX6_AMOUNT = "Tax6Amount";
    String COLUMN_AMOUNT_AFTER_TAX = "AmountAfterTax";
    String COLUMN_IS_SALES_RETURN = "IsSalesReturn";


    //StatutoryDetail
    String COLUMN_MASTER_ID = "MasterId";
    /**
     * The constant says TAX_NO, but the stored name is TaxNumber.
     */
    String COLUMN_TAX_NO = "TaxNumber";
    String COLUMN_TOTAL_BASE_AMOUNT = "TotalBaseAmount";

    //PaymentDetail
    String COLUMN_PAYMENT_MODE_ID = "PaymentModeId";
    String COLUMN_PAYMENT_MODE_NAME = "PaymentModeName";
    String COLUMN_INVOICE_TYPE = "InvoiceType";
    String COLUMN_PAYMENT_TYPE = "PaymentType";
    String COLUMN_PAYMENT_VOUCHER_NAME = "PaymentVoucherName";
    String COLUMN_PAYMENT_TYPE_NAME = "PaymentTypeName";
    String COLUMN_PAYMENT_ACCOUNT_ID = "PaymentAccountId";
    String COLUMN_PAYMENT_ACCOUNT_NAME = "PaymentAccountName";
    String COLUMN_VOUCHER_TYPE_ID = "VoucherTypeId";
    String COLUMN_TRANSACTION_NUMBER = "TransactionNumber";

    //SalesReturnMaster
    String COLUMN_SALES_RETURN_DATE = "SalesReturnDate";
    String COLUMN_TOTAL_DISPLAY_AMOUNT = "TotalDisplayAmount";
    String COLUMN_BILL_DATE = "BillDate";
    /**
     * The constant says BILL_NUMBER, but the stored name is the shorter BillNo.
     */
    String COLUMN_BILL_NUMBER = "BillNo";
    String COLUMN_BILL_CANCELLED_BY = "BillCancelledBy";
    String COLUMN_REMARKS = "Remarks";
    String COLUMN_IS_BILL_CANCEL = "IsBillCancel";
    String COLUMN_TOKEN_NO = "TokenNo";



    //PaymentMethod
    String COLUMN_DISPLAY_CODE = "DisplayCode";

    //SalesReturnMaster
    String COLUMN_TOTAL_AMOUNT_BEFORE_TAX = "TotalAmountBeforeTax";
    String COLUMN_TOTAL_AMOUNT_AFTER_DISCOUNT = "TotalAmountAfterDiscount";
    String COLUMN_TOTAL_AMOUNT_AFTER_TAX = "TotalAmountAfterTax";
    String COLUMN_INVOICE_DISPLAY_ID = "InvoiceDisplayId";
    String COLUMN_ITEM_MRP = "ItemMRP";

    //Sales Return Table Payment Method
    String COLUMN_AMOUNT = "Amount";
    String COLUMN_DISPLAY_AMOUNT = "DisplayAmount";

    //InwardEntry Transaction
    String COLUMN_ENTRY_NUMBER = "EntryNumber";
    /**
     * The constant says ITEM_UOM, but the stored name is just UOM, with no Item prefix.
     */
    String COLUMN_ITEM_UOM = "UOM";
    String COLUMN_ITEM_QUANTITY = "ItemQuantity";
    String COLUMN_ITEM_RATE = "ItemRate";
    String COLUMN_ITEM_PRICE = "ItemPrice";
    String COLUMN_CARD_NUMBER = "CardNumber";
    String COLUMN_APPROVAL_CODE = "ApprovalCode";
    String COLUMN_HOLD_NUMBER = "HoldNumber";
    String COLUMN_HOLD_NOTE = "HoldNote";
    String COLUMN_RECEIVED_BY = "ReceivedBy";
    String COLUMN_VENDOR_NAME = "VendorName";
    String COLUMN_MENU_ITEM_NAME = "MenuItemName";
    String COLUMN_MENU_ITEM_UNIT = "MenuItemUnit";
    String COLUMN_MENU_ITEM_CODE = "MenuItemCode";
    String COLUMN_MATERIAL_ITEM_CODE = "MaterialItemCode";
    String COLUMN_MATERIAL_ITEM_AMOUNT = "MaterialItemAmount";
    /**
     * From here on, stored column names are mixed with short report labels such as Total Amt.,
     * Inv. No and Cst. Name, whose spaces and periods would need quoting if used as SQL
     * identifiers.
     */
    String COLUMN_TOTAL_AMT = "Total Amt.";
    String COLUMN_QTY = "QTY";
    String COLUMN_ITEM = "Item";
    String COLUMN_INV_NO = "Inv. No";
    String COLUMN_INV_DATE = "Inv. Date";
    String COLUMN_BASE_AMT = "Base Amt";
    String COLUMN_CST_NAME = "Cst. Name";
    String COLUMN_DISC_AMT = "Disc. Amt";
    String COLUMN_TOTAL_TAX = "Total Tax";
    /**
     * The short ANB suffix in the constant name stands for the full stored name
     * AllowNegativeBalance.
     */
    String COLUMN_ITEM_ANB = "AllowNegativeBalance";
    String COLUMN_TAX1_INCLUSIVE = "Tax1Inclusive";
    String COLUMN_TAX2_INCLUSIVE = "Tax2Inclusive";
    String COLUMN_TAX3_INCLUSIVE = "Tax3Inclusive";
    String COLUMN_TAX4_INCLUSIVE = "Tax4Inclusive";
    String COLUMN_TAX5_INCLUSIVE = "Tax5Inclusive";
    String COLUMN_TAX6_INCLUSIVE = "Tax6Inclusive";
    String COLUMN_SGST = "SGST";
    String COLUMN_CGST = "CGST";
    String COLUMN_MATERIAL_ITEM_DESCRIPTION = "MaterialItemDescription";
    String COLUMN_MATERIAL_ITEM_UNIT_NAME = "MaterialItemUnitName";
    String COLUMN_MATERIAL_ITEM_UNIT_ID = "MaterialItemUnitId";
    String COLUMN_MENU_DEFINITION_CATEGORY_ID = "MenuDefinitionCategoryId";
    String COLUMN_OTHER_DISC = "Other Disc.";
    String DISCOUNT_PERCENTAGE = "Disc. Per.";
    String TOTAL = "Total";
    String COLUMN_BRAND_NAME = "BrandName";
    /**
     * The constant says SALES_RETURN_BY, but the stored name is SalesReturnedBy.
     */
    String COLUMN_SALES_RETURN_BY = "SalesReturnedBy";
    String COLUMN_MENU_ITEM_QUANTITY = "MenuItemQuantity";
    String COLUMN_MATERIAL_ITEM_QUANTITY = "MaterialItemQuantity";
    String COLUMN_MATERIAL_ITEM_RATE = "MaterialItemRate";
    String COLUMN_MATERIAL_ITEM_ID = "MaterialItemId";
    String COLUMN_MENU_ITEM_ID = "MenuItemId";
    String COLUMN_MENU_DEFINITION_ID = "MenuDefinitionId";
    String COLUMN_TRANSACTION_ID = "TransactionId";
    String COLUMN_PHONE = "Phone";
    String COLUMN_WEBSITE = "Website";
    String COLUMN_MENU_DEFINITION_NAME = "MenuDefinitionName";
    String COLUMN_PLANT_ID = "PlantId";
    String COLUMN_PLANT_NAME = "PlantName";
    String COLUMN_TENANT_NAME = "TenantName";
    String COLUMN_UNIT_NAME = "UnitName";
    String COLUMN_RECEIPT_DATE = "ReceiptDate";
    String COLUMN_R_OFF = "R. Off";
    String COLUMN_GR_AMNT = "Gr. Amt";
    String COLUMN_DISCOUNT_DATE = "DiscountDate";
    String COLUMN_DISCOUNT_BY = "DiscountBy";
    String COLUMN_IS_APPLICABLE = "IsApplicable";
    String COLUMN_FLOOR_NAME = "FloorName";
    /**
     * TOTAL and COLUMN_TOTAL hold the same string, as do OTHER_ADDITIONAL and COLUMN_ADDI, so
     * comparing values cannot tell which constant a string came from.
     */
    String COLUMN_TOTAL = "Total";
    String COLUMN_ADDI = "Addi.";
    String COLUMN_VENDOR_ID = "VendorId";
    String COLUMN_SUB_TOTAL = "Sub Total";
    String COLUMN_SUB_TOTAL_AMOUNT = "SubTotalAmount";
    String COLUMN_STORE_NAME = "StoreName";
    String COLUMN_STOCK = "Stock";
    /**
     * Ends in a capital D, unlike the Id endings elsewhere; SQLite matches ASCII column names
     * without regard to case, but Java String.equals does not.
     */
    String COLUMN_STORE_ID = "StoreID";
    String COLUMN_BRAND_ID = "BrandId";
    String COLUMN_SUBMITTED_TO_SERVER = "SubmittedToServer";
    String COLUMN_RETRY_COUNT = "RetryCount";
    String COLUMN_E_MONEY_ID = "EMoneyId";
    String COLUMN_PRINTED_BY_ID = "PrintedById";
    String COLUMN_PRINTED_BY_NAME = "PrintedByName";
    /**
     * This label has a space, while COLUMN_PRINT_DATE_TIME holds the unspaced column name
     * PrintDateTime.
     */
    String COLUMN_PRINT_DATE = "Print Date";
    String COLUMN_FLOOR_NO = "FloorNo";
    String COLUMN_PURCHASE_ACCOUNT_ID = "PurchaseAccountId";
    String COLUMN_SALES_ACCOUNT_ID = "SalesAccountId";
    String COLUMN_ACCOUNT_CONFIG_ID = "AccountConfigId";
    String COLUMN_MAINTAIN_WARRANTY = "MaintainWarranty";


}
