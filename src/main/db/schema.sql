-- Schema of the bundled asset src/main/assets/QPOS_db.db (rebuild it with make_db.py).
-- DatabaseConnectionAPI copies the asset on first start and opens it as is, so this file is the
-- whole schema. Plain rowid tables without keys or indexes: ids are UUIDs made in Java, duplicates
-- are checked in Java, and some reads take the last row of an unordered SELECT.
-- Affinities: REAL for amounts, rates and percentages (summed and compared in SQL), INTEGER for
-- values read back with Integer.parseInt, TEXT for everything else (ids, names, dates
-- 'yyyy-MM-dd HH:mm:ss', 'true'/'false' and '1'/'0' flags).
-- Many report joins use column names without a table prefix, so a column name must not be
-- added to a table when another table of the same join already has it (ambiguous column name).

CREATE TABLE OutletMaster (
    OutletId      TEXT,
    OutletName    TEXT,
    OutletType    TEXT,
    TenantId      TEXT,
    TenantName    TEXT,
    OutletAddress TEXT,
    Phone         TEXT,
    Mobile        TEXT,
    Email         TEXT,
    Website       TEXT,
    StoreID       TEXT,
    StoreName     TEXT,
    PlantId       TEXT,
    PlantName     TEXT
);

CREATE TABLE StatutoryDetail (
    TaxName   TEXT,
    TaxNumber TEXT
);

CREATE TABLE TaxMaster (
    TaxId         TEXT,
    TaxName       TEXT,
    IsApplicable  TEXT,
    IsInclusive   TEXT,
    TaxPercentage REAL,
    TaxSubType    TEXT,
    TaxType       TEXT,
    IsActive      TEXT
);

CREATE TABLE UsersMaster (
    UserId    TEXT,
    UserName  TEXT,
    UserImage TEXT,
    UserRole  TEXT,
    Pin       TEXT,
    YearKey   INTEGER,
    IsActive  TEXT
);

CREATE TABLE PaymentMethod (
    AccountConfigId    TEXT,
    PaymentModeId      TEXT,
    PaymentModeName    TEXT,
    PaymentType        TEXT,
    PaymentTypeName    TEXT,
    PaymentAccountId   TEXT,
    PaymentAccountName TEXT,
    VoucherTypeId      TEXT,
    PaymentVoucherName TEXT,
    IsActive           TEXT
);

CREATE TABLE NumberRangeMaster (
    Id          TEXT,
    DocTypeCode TEXT,
    Year        INTEGER,
    LastNo      INTEGER,
    NumLen      INTEGER,
    Prefix      TEXT,
    Suffix      TEXT,
    IsActive    TEXT
);

CREATE TABLE CategoryMaster (
    CategoryId   TEXT,
    CategoryName TEXT,
    IsActive     TEXT
);

CREATE TABLE ItemMaster (
    ItemId                        TEXT,
    ItemName                      TEXT,
    ItemCode                      TEXT,
    ItemImage                     TEXT,
    ItemDescription               TEXT,
    ItemPrice                     REAL,
    UOM                           TEXT,
    UnitName                      TEXT,
    BrandId                       TEXT,
    BrandName                     TEXT,
    CategoryId                    TEXT,
    CategoryName                  TEXT,
    Tax1Id                        TEXT,
    Tax1Percentage                REAL,
    Tax2Id                        TEXT,
    Tax2Percentage                REAL,
    Tax3Id                        TEXT,
    Tax3Percentage                REAL,
    Tax4Id                        TEXT,
    Tax4Percentage                REAL,
    Tax5Id                        TEXT,
    Tax5Percentage                REAL,
    Tax6Id                        TEXT,
    Tax6Percentage                REAL,
    BatchSerial                   TEXT,
    AllowNegativeBalance          TEXT,
    HSNCode                       TEXT,
    MaintainWarranty              TEXT,
    DefaultWarrantyPeriodforSales REAL,
    MRP                           REAL,
    Stock                         TEXT,                      -- openDataBase() adds it as TEXT when user_version < 3
    IsActive                      TEXT
);

CREATE TABLE OrderMaster (
    OrderId                  TEXT,
    OrderType                TEXT,
    HoldNumber               INTEGER,
    HoldNote                 TEXT,
    FloorId                  TEXT,
    TableId                  TEXT,
    CustomerId               TEXT,
    CustomerName             TEXT,
    CustomerAddress          TEXT,
    CustomerMobileNumber     TEXT,
    CustomerAlternateNumber  TEXT,
    Remarks                  TEXT,
    SubTotalAmount           REAL,
    TotalBaseAmount          REAL,
    TotalGrossAmount         REAL,
    TotalDiscountPercentage  REAL,
    TotalDiscountAmount      REAL,
    TotalAmountAfterDiscount REAL,
    TotalDisplayAmount       REAL,
    TotalTax1Amount          REAL,
    TotalTax2Amount          REAL,
    TotalTax3Amount          REAL,
    TotalTax4Amount          REAL,
    TotalTax5Amount          REAL,
    TotalTax6Amount          REAL,
    TotalAmountBeforeTax     REAL,
    TotalAmountAfterTax      REAL,
    OtherAdditionalAmount    REAL,
    OtherDeductionAmount     REAL,
    RoundOffAmount           REAL,
    TotalAmount              REAL,
    DiscountBy               TEXT,
    DiscountDate             TEXT,
    CreatedBy                TEXT,
    CreatedDate              TEXT,
    UpdatedBy                TEXT,
    UpdatedDate              TEXT
);

CREATE TABLE OrderTrans (
    Id                   TEXT,
    MasterId             TEXT,
    ItemId               TEXT,
    ItemCode             TEXT,
    ItemName             TEXT,
    ItemDescription      TEXT,
    ItemQuantity         INTEGER,
    ItemRate             REAL,
    ItemMRP              TEXT,                               -- openDataBase() adds it as TEXT when user_version < 3
    ItemImage            TEXT,
    ItemType             TEXT,
    Amount               REAL,
    BaseAmount           REAL,
    DiscountPercentage   REAL,
    DiscountAmount       REAL,
    AmountAfterDiscount  REAL,
    DisplayAmount        REAL,
    Tax1Id               TEXT,
    Tax1Inclusive        TEXT,
    Tax1AssessableAmount REAL,
    Tax1Percentage       REAL,
    Tax1Amount           REAL,
    Tax2Id               TEXT,
    Tax2Inclusive        TEXT,
    Tax2AssessableAmount REAL,
    Tax2Percentage       REAL,
    Tax2Amount           REAL,
    Tax3Id               TEXT,
    Tax3Inclusive        TEXT,
    Tax3AssessableAmount REAL,
    Tax3Percentage       REAL,
    Tax3Amount           REAL,
    Tax4Id               TEXT,
    Tax4Inclusive        TEXT,
    Tax4AssessableAmount REAL,
    Tax4Percentage       REAL,
    Tax4Amount           REAL,
    Tax5Id               TEXT,
    Tax5Inclusive        TEXT,
    Tax5AssessableAmount REAL,
    Tax5Percentage       REAL,
    Tax5Amount           REAL,
    Tax6Id               TEXT,
    Tax6Inclusive        TEXT,
    Tax6AssessableAmount REAL,
    Tax6Percentage       REAL,
    Tax6Amount           REAL,
    AmountBeforeTax      REAL,
    AmountAfterTax       REAL,
    LineItemRemarks      TEXT
);

CREATE TABLE InvoiceMaster (
    InvoiceDisplayId         TEXT,
    InvoiceId                TEXT,
    InvoiceType              TEXT,
    InvoiceNumber            TEXT,
    InvoiceDate              TEXT,
    OrderId                  TEXT,
    FloorId                  TEXT,
    TableId                  TEXT,
    CustomerId               TEXT,
    CustomerName             TEXT,
    CustomerAddress          TEXT,
    CustomerMobileNumber     TEXT,
    CustomerAlternateNumber  TEXT,
    Remarks                  TEXT,
    SubTotalAmount           REAL,
    TotalGrossAmount         REAL,
    TotalBaseAmount          REAL,
    TotalDiscountPercentage  REAL,
    TotalDiscountAmount      REAL,
    TotalAmountAfterDiscount REAL,
    TotalDisplayAmount       REAL,
    TotalTax1Amount          REAL,
    TotalTax2Amount          REAL,
    TotalTax3Amount          REAL,
    TotalTax4Amount          REAL,
    TotalTax5Amount          REAL,
    TotalTax6Amount          REAL,
    TotalAmountBeforeTax     REAL,
    TotalAmountAfterTax      REAL,
    OtherAdditionalAmount    REAL,
    OtherDeductionAmount     REAL,
    RoundOffAmount           REAL,
    TotalAmount              REAL,
    OrderStatus              TEXT,
    DiscountBy               TEXT,
    DiscountDate             TEXT,
    CreatedBy                TEXT,
    CreatedDate              TEXT,
    UpdatedBy                TEXT,
    UpdatedDate              TEXT,
    SubmittedToServer        TEXT,
    TokenNo                  INTEGER,
    IsBillCancel             TEXT,
    BillCancelledBy          TEXT,
    BillCancelDate           TEXT,
    IsSalesReturn            TEXT,
    SalesReturnedBy          TEXT,
    SalesReturnDate          TEXT,
    RetryCount               INTEGER DEFAULT 0,              -- never set on insert; the background poster selects RetryCount = 0..98
    ReceiptDate              TEXT                            -- slip only: never written; read by CustomTimerTask/PendingPostInvoicesActivity instead of PaymentDetail.ReceiptDate
);

CREATE TABLE InvoiceTrans (
    Id                   TEXT,
    MasterId             TEXT,
    ItemId               TEXT,
    ItemCode             TEXT,
    ItemName             TEXT,
    ItemDescription      TEXT,
    ItemQuantity         INTEGER,
    ItemRate             REAL,
    ItemMRP              TEXT,                               -- openDataBase() adds it as TEXT when user_version < 3
    ItemImage            TEXT,
    ItemType             TEXT,
    Amount               REAL,
    BaseAmount           REAL,
    DiscountPercentage   REAL,
    DiscountAmount       REAL,
    AmountAfterDiscount  REAL,
    DisplayAmount        REAL,
    Tax1Id               TEXT,
    Tax1Inclusive        TEXT,
    Tax1AssessableAmount REAL,
    Tax1Percentage       REAL,
    Tax1Amount           REAL,
    Tax2Id               TEXT,
    Tax2Inclusive        TEXT,
    Tax2AssessableAmount REAL,
    Tax2Percentage       REAL,
    Tax2Amount           REAL,
    Tax3Id               TEXT,
    Tax3Inclusive        TEXT,
    Tax3AssessableAmount REAL,
    Tax3Percentage       REAL,
    Tax3Amount           REAL,
    Tax4Id               TEXT,
    Tax4Inclusive        TEXT,
    Tax4AssessableAmount REAL,
    Tax4Percentage       REAL,
    Tax4Amount           REAL,
    Tax5Id               TEXT,
    Tax5Inclusive        TEXT,
    Tax5AssessableAmount REAL,
    Tax5Percentage       REAL,
    Tax5Amount           REAL,
    Tax6Id               TEXT,
    Tax6Inclusive        TEXT,
    Tax6AssessableAmount REAL,
    Tax6Percentage       REAL,
    Tax6Amount           REAL,
    AmountBeforeTax      REAL,
    AmountAfterTax       REAL,
    LineItemRemarks      TEXT
);

CREATE TABLE PaymentDetail (
    Id                TEXT,
    InvoiceId         TEXT,
    OrderId           TEXT,
    PaymentType       TEXT,
    Amount            REAL,
    ReceiptDate       TEXT,
    Remarks           TEXT,
    TerminalNumber    TEXT,
    TransactionNumber TEXT,
    CardNumber        TEXT,
    ApprovalCode      TEXT,
    EMoneyId          TEXT,
    TransactionId     TEXT,
    ReceivedBy        TEXT
);

CREATE TABLE GoodsIssueMaster (  -- written, never read
    Id           TEXT,
    InvoiceId    TEXT,
    MenuItemId   TEXT,
    MenuItemName TEXT
);

CREATE TABLE GoodsIssueTrans (  -- written, never read
    Id                   TEXT,
    MasterId             TEXT,
    MaterialItemId       TEXT,
    MaterialItemName     TEXT,
    MaterialItemQuantity REAL
);

CREATE TABLE SalesReturnTempMaster (
    MasterId                 TEXT,
    InvoiceId                TEXT,
    CustomerId               TEXT,
    CustomerName             TEXT,
    CustomerAddress          TEXT,
    CustomerMobileNumber     TEXT,
    CustomerAlternateNumber  TEXT,
    Remarks                  TEXT,
    SubTotalAmount           REAL,
    TotalBaseAmount          REAL,
    TotalGrossAmount         REAL,
    TotalDiscountPercentage  REAL,
    TotalDiscountAmount      REAL,
    TotalAmountAfterDiscount REAL,
    TotalDisplayAmount       REAL,
    TotalTax1Amount          REAL,
    TotalTax2Amount          REAL,
    TotalTax3Amount          REAL,
    TotalTax4Amount          REAL,
    TotalTax5Amount          REAL,
    TotalTax6Amount          REAL,
    TotalAmountBeforeTax     REAL,
    TotalAmountAfterTax      REAL,
    OtherAdditionalAmount    REAL,
    OtherDeductionAmount     REAL,
    RoundOffAmount           REAL,
    TotalAmount              REAL,
    DiscountBy               TEXT,
    DiscountDate             TEXT,
    CreatedBy                TEXT,
    CreatedDate              TEXT,
    UpdatedBy                TEXT,
    UpdatedDate              TEXT
);

CREATE TABLE SalesReturnTempTrans (
    Id                   TEXT,
    InvoiceId            TEXT,
    MasterId             TEXT,
    ItemId               TEXT,
    ItemCode             TEXT,
    ItemName             TEXT,
    ItemQuantity         INTEGER,
    ItemRate             REAL,
    ItemMRP              TEXT,                               -- openDataBase() adds it as TEXT when user_version < 3
    ItemImage            TEXT,                               -- never written; read back by name from SELECT *
    ItemType             TEXT,                               -- never written; read back by name from SELECT *
    Amount               REAL,
    BaseAmount           REAL,
    DiscountPercentage   REAL,
    DiscountAmount       REAL,
    AmountAfterDiscount  REAL,
    DisplayAmount        REAL,
    Tax1Id               TEXT,
    Tax1Inclusive        TEXT,
    Tax1AssessableAmount REAL,
    Tax1Percentage       REAL,
    Tax1Amount           REAL,
    Tax2Id               TEXT,
    Tax2Inclusive        TEXT,
    Tax2AssessableAmount REAL,
    Tax2Percentage       REAL,
    Tax2Amount           REAL,
    Tax3Id               TEXT,
    Tax3Inclusive        TEXT,
    Tax3AssessableAmount REAL,
    Tax3Percentage       REAL,
    Tax3Amount           REAL,
    Tax4Id               TEXT,
    Tax4Inclusive        TEXT,
    Tax4AssessableAmount REAL,
    Tax4Percentage       REAL,
    Tax4Amount           REAL,
    Tax5Id               TEXT,
    Tax5Inclusive        TEXT,
    Tax5AssessableAmount REAL,
    Tax5Percentage       REAL,
    Tax5Amount           REAL,
    Tax6Id               TEXT,
    Tax6Inclusive        TEXT,
    Tax6AssessableAmount REAL,
    Tax6Percentage       REAL,
    Tax6Amount           REAL,
    AmountBeforeTax      REAL,
    AmountAfterTax       REAL
);

CREATE TABLE SalesReturnMaster (
    AgainstInvoiceId         TEXT,
    InvoiceDisplayId         TEXT,
    InvoiceId                TEXT,
    InvoiceType              TEXT,
    InvoiceNumber            TEXT,
    InvoiceDate              TEXT,
    MasterTempId             TEXT,
    CustomerId               TEXT,
    CustomerName             TEXT,
    CustomerAddress          TEXT,
    CustomerMobileNumber     TEXT,
    CustomerAlternateNumber  TEXT,
    Remarks                  TEXT,
    SubTotalAmount           REAL,
    TotalGrossAmount         REAL,
    TotalBaseAmount          REAL,
    TotalDiscountPercentage  REAL,
    TotalDiscountAmount      REAL,
    TotalAmountAfterDiscount REAL,
    TotalDisplayAmount       REAL,
    TotalTax1Amount          REAL,
    TotalTax2Amount          REAL,
    TotalTax3Amount          REAL,
    TotalTax4Amount          REAL,
    TotalTax5Amount          REAL,
    TotalTax6Amount          REAL,
    TotalAmountBeforeTax     REAL,
    TotalAmountAfterTax      REAL,
    OtherAdditionalAmount    REAL,
    OtherDeductionAmount     REAL,
    RoundOffAmount           REAL,
    TotalAmount              REAL,
    OrderStatus              TEXT,
    DiscountBy               TEXT,
    DiscountDate             TEXT,
    CreatedBy                TEXT,
    CreatedDate              TEXT,
    UpdatedBy                TEXT,
    UpdatedDate              TEXT,
    SubmittedToServer        TEXT,
    RetryCount               INTEGER DEFAULT 0,              -- never set on insert; the background poster selects RetryCount = 0..98
    OrderId                  TEXT,                           -- slip only: never written; read by CustomTimerTask/PendingPostSalesReturnActivity (the value is in MasterTempId)
    MasterId                 TEXT                            -- slip only: never written; SalesReturnCheckOutActivity updates OrderStatus WHERE MasterId =? (should be MasterTempId)
);

CREATE TABLE SalesReturnTrans (
    Id                   TEXT,
    InvoiceId            TEXT,
    MasterId             TEXT,
    ItemId               TEXT,
    ItemCode             TEXT,
    ItemName             TEXT,
    ItemDescription      TEXT,
    ItemQuantity         INTEGER,
    ItemRate             REAL,
    ItemMRP              TEXT,                               -- openDataBase() adds it as TEXT when user_version < 3
    ItemImage            TEXT,
    ItemType             TEXT,
    Amount               REAL,
    BaseAmount           REAL,
    DiscountPercentage   REAL,
    DiscountAmount       REAL,
    AmountAfterDiscount  REAL,
    DisplayAmount        REAL,
    Tax1Id               TEXT,
    Tax1Inclusive        TEXT,
    Tax1AssessableAmount REAL,
    Tax1Percentage       REAL,
    Tax1Amount           REAL,
    Tax2Id               TEXT,
    Tax2Inclusive        TEXT,
    Tax2AssessableAmount REAL,
    Tax2Percentage       REAL,
    Tax2Amount           REAL,
    Tax3Id               TEXT,
    Tax3Inclusive        TEXT,
    Tax3AssessableAmount REAL,
    Tax3Percentage       REAL,
    Tax3Amount           REAL,
    Tax4Id               TEXT,
    Tax4Inclusive        TEXT,
    Tax4AssessableAmount REAL,
    Tax4Percentage       REAL,
    Tax4Amount           REAL,
    Tax5Id               TEXT,
    Tax5Inclusive        TEXT,
    Tax5AssessableAmount REAL,
    Tax5Percentage       REAL,
    Tax5Amount           REAL,
    Tax6Id               TEXT,
    Tax6Inclusive        TEXT,
    Tax6AssessableAmount REAL,
    Tax6Percentage       REAL,
    Tax6Amount           REAL,
    AmountBeforeTax      REAL,
    AmountAfterTax       REAL
);

CREATE TABLE SalesReturnPaymentDetail (
    Id                TEXT,
    InvoiceId         TEXT,
    OrderId           TEXT,
    PaymentType       TEXT,
    Amount            REAL,
    ReceiptDate       TEXT,
    Remarks           TEXT,
    TerminalNumber    TEXT,
    TransactionNumber TEXT,
    CardNumber        TEXT,
    ApprovalCode      TEXT,
    EMoneyId          TEXT,
    TransactionId     TEXT,
    ReceivedBy        TEXT
);

CREATE TABLE InvoiceDuplicateBillPrintLog (  -- only emptied by clearDatabase(); the column is a placeholder
    Id TEXT
);

CREATE TABLE InwardEntryMaster (  -- only emptied by clearDatabase(); the column is a placeholder
    Id TEXT
);

CREATE TABLE InwardEntryTrans (  -- only emptied by clearDatabase(); the column is a placeholder
    Id TEXT
);

-- Every ItemMRP/Stock column is already present, so openDataBase() skips its ALTER TABLE block.
PRAGMA user_version = 3;
