/*
 * Reads item-bank data from the local database through JDBC: one ItemBank or ItemRepository row by
 * ID, and a paper's item-bank assignments joined with their sections and the paper itself. Each
 * method takes a fresh Connection from the shared ISqlOperation field, runs one parameterised
 * SELECT, maps the rows onto model objects, and releases the statement and connection in a finally
 * block. Exceptions are logged through the class logger and never rethrown, so callers learn of
 * problems only through the log and the return value, where null stands for no matching row or, in
 * the association query, for any failure.
 */
package mkcl.oesclient.commons.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mkcl.oesclient.viewmodel.PaperSectionItemBankViewModel;
import mkcl.oespcs.model.Paper;
import mkcl.oespcs.model.PaperItemBankAssociation;
import mkcl.oespcs.model.Section;
import mkcl.oesserver.model.ItemBank;
import mkcl.oesserver.model.ItemRepository;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ItemBankImpl implements ItemBankI {

	// Create Logger
	private static final Logger LOGGER = LoggerFactory
			.getLogger(ItemBankImpl.class);

	/**
	 * Supplies the connection for every query in this class; it is set once in the constructor and
	 * never reassigned here.
	 */
	private ISqlOperation icrudItemBank;

	public ItemBankImpl() {
		super();
		this.icrudItemBank = new ISqlOperationImpl();
	}

	/**
	 * Returns the ITEMBANK row with the given ID as an ItemBank, or null when no row matches. The
	 * loop builds a new object for each row, so if several rows matched, the last one read would
	 * be returned.
	 */
	public ItemBank getItemBankByItemBankID(long itemBankID) {
		ItemBank itemBank = null;

		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {
			String fetchOneSql = "SELECT * FROM ITEMBANK WHERE ITEMBANKID=?";
			con = icrudItemBank.getConnection();
			preparedStatement = con.prepareStatement(fetchOneSql);
			preparedStatement.setLong(1, itemBankID);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				itemBank = new ItemBank();
				itemBank.setItemBankID(rs.getLong("ITEMBANKID"));
				itemBank.setFkItemRepositoryID(rs.getLong("FKITEMREPOSITORYID"));
				itemBank.setParentItemBankID(rs.getLong("FKPARENTITEMBANKID"));
				itemBank.setBankTypeID(rs.getLong("FKBANKTYPEID"));
				itemBank.setName(rs.getString("NAME"));
				itemBank.setCode(rs.getString("CODE"));
				itemBank.setDescription(rs.getString("DESCRIPTION"));
				itemBank.setDateCreated(rs.getDate("DATECREATED"));
				itemBank.setCreatedBy(rs.getString("CREATEDBY"));
				itemBank.setDateModified(rs.getDate("DATEMODIFIED"));
				itemBank.setModifiedBy(rs.getString("MODIFIEDBY"));
			}
		} catch (Exception e) {
			// The exception is swallowed and the method still returns, giving null when the
			// failure came before the first row was mapped.
			LOGGER.error(
					"Exception Occured while fetching One record-getItemBankByItemBankID : ",
					e);
		} finally {
			try {
				if (rs != null) {
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured while Closing result set getItemBankByItemBankID: ",
						e);
			}

			// Each resource is released in its own try block, so a failure closing the statement
			// does not stop the connection from being closed.
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while Closing statement-getItemBankByItemBankID: ",
						e);
			}

			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while closing connection-getItemBankByItemBankID: ",
						e);
			}
		}
		return itemBank;
	}
	
		/**
		 * Same lookup pattern as getItemBankByItemBankID, against ITEMREPOSITORY: null when no row
		 * matches, the last row if several do, and errors logged rather than thrown.
		 */
		public ItemRepository getItemRepository(long ItemRepositoryID) {
			ItemRepository itemRepository = null;

			Connection con = null;
			PreparedStatement preparedStatement = null;
			ResultSet rs = null;

			try {
				String fetchOneSql = "SELECT * FROM ITEMREPOSITORY WHERE ITEMREPOSITORYID=?";
				con = icrudItemBank.getConnection();
				preparedStatement = con.prepareStatement(fetchOneSql);
				preparedStatement.setLong(1, ItemRepositoryID);
				rs = preparedStatement.executeQuery();
				while (rs.next()) {
					itemRepository = new ItemRepository();
					itemRepository.setItemRepositoryID(rs.getLong("ITEMREPOSITORYID"));
					itemRepository.setName(rs.getString("NAME"));
					itemRepository.setCode(rs.getString("CODE"));
					itemRepository.setDescription(rs.getString("DESCRIPTION"));
					itemRepository.setDateCreated(rs.getDate("DATECREATED"));
					itemRepository.setCreatedBy(rs.getString("CREATEDBY"));
					itemRepository.setDateModified(rs.getDate("DATEMODIFIED"));
					itemRepository.setModifiedBy(rs.getString("MODIFIEDBY"));
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while fetching One record-getItemRepository: ", e);
			} finally {
				// Resources are closed in the reverse of the order they were opened: result set,
				// statement, then connection.
				try {
					if (rs != null) {
						rs.close();
						rs = null;
					}
				} catch (Exception e) {
					LOGGER.error("Exception Occured while Closing result set getItemRepository: ", e);
				}

				try {
					if (preparedStatement != null) {
						preparedStatement.close();
						preparedStatement = null;
					}
				} catch (SQLException e) {
					LOGGER.error("Exception Occured while Closing statement-getItemRepository: ", e);
				}

				try {
					if (con != null) {
						con.close();
						con = null;
					}
				} catch (SQLException e) {
					LOGGER.error("Exception Occured while closing connection-getItemRepository: ", e);
				}
			}
			return itemRepository;
		}
		
		/**
		 * Builds a view model holding the paper, its distinct sections in sequence order and one
		 * association per item-bank assignment row. For example, rows (section 5, bank 11),
		 * (section 5, bank 12), (section 7, bank 13) give three associations and two sections [5,
		 * 7], with the first two associations pointing at the same Section object.
		 */
		public PaperSectionItemBankViewModel getPaperItemBankAssociationByPaperID(long paperID) {
			PaperSectionItemBankViewModel paperSectionItemBankViewModel = null;

			Connection dbConnection = null;
			PreparedStatement preparedStatement = null;
			ResultSet rs = null;

			try {
				dbConnection = icrudItemBank.getConnection();

				// Joins each assignment row to its item bank, to its section (matched on both
				// paper ID and section ID) and to its paper, limited to the requested paper and
				// ordered by section sequence, so rows for lower SEQUENCENO values arrive first.
				String fetchOneSQL = " SELECT PIBA.PAPERITEMBANKID, PIBA.FKPAPERID , PIBA.FKITEMBANKID, PIBA.FKSECTIONID, IB.ITEMBANKID, IB.NAME, IB.CODE, IB.DESCRIPTION, SC.SECTIONID, SC.SECTIONNAME, SC.SEQUENCENO, SC.SECTIONDURATION, SC.FKPAPERID, P.NAME, P.ISSECTIONREQUIRED  FROM PAPERITEMBANKASSOCIATION PIBA  INNER JOIN ITEMBANK IB ON PIBA.FKITEMBANKID = IB.ITEMBANKID  INNER JOIN SECTION SC ON SC.FKPAPERID = PIBA.FKPAPERID AND SC.SECTIONID = PIBA.FKSECTIONID  INNER JOIN PAPER P ON P.PAPERID=PIBA.FKPAPERID  AND PIBA.FKPAPERID = ? ORDER BY SC.SEQUENCENO ";

				preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
				preparedStatement.setLong(1, paperID);

				rs = preparedStatement.executeQuery();

				PaperItemBankAssociation paperItemBankAssociation = null;
				ItemBank itemBank = null;
				Section section = null;
				
				// to get unique sections as per sequence no.
				Map<Long,Section> sectionMap = new LinkedHashMap<Long, Section>();
				List<PaperItemBankAssociation> paperItemBankAssociationList = new ArrayList<PaperItemBankAssociation>();
				Paper paper = null;

				while (rs.next()) {

					// The paper columns repeat on every row, so they are read from the first row
					// only; the paper ID comes from the argument rather than the result set.
					if(paper == null){
					    paper = new Paper();
						paper.setPaperID(paperID);
						paper.setName(rs.getString("P.NAME"));
						paper.setIsSectionRequired(rs.getBoolean("P.ISSECTIONREQUIRED"));

					}

					// Each row yields its own association and its own new ItemBank, so one item
					// bank linked to two sections becomes two separate ItemBank objects.
					paperItemBankAssociation = new PaperItemBankAssociation();

					paperItemBankAssociation.setPaperItemBankID(rs
							.getLong("PIBA.PAPERITEMBANKID"));
					paperItemBankAssociation.setFkPaperID(rs.getLong("PIBA.FKPAPERID"));
					paperItemBankAssociation.setFkItemBankID(rs.getLong("PIBA.FKITEMBANKID"));
					paperItemBankAssociation.setFkSectionID(rs.getLong("PIBA.FKSECTIONID"));

					itemBank = new ItemBank();

					itemBank.setItemBankID(rs.getLong("IB.ITEMBANKID"));
					itemBank.setName(rs.getString("IB.NAME"));
					itemBank.setCode(rs.getString("IB.CODE"));
					itemBank.setDescription(rs.getString("IB.DESCRIPTION"));

					// The first row for a section creates and registers its Section, and later
					// rows reuse that same instance, so changing a section through one association
					// affects every association that shares it.
					if (!(sectionMap.containsKey(rs.getLong("SC.SECTIONID")))) {
						section = new Section();
						section.setSectionID(rs.getLong("SC.SECTIONID"));
						section.setSectionName(rs.getString("SC.SECTIONNAME"));
						section.setSequenceNo(rs.getInt("SC.SEQUENCENO"));
						section.setFkPaperID(rs.getLong("SC.FKPAPERID"));
						sectionMap.put(rs.getLong("SC.SECTIONID"),section);						
						paperItemBankAssociation.setSection(section);
					}else{
						paperItemBankAssociation.setSection(sectionMap.get(rs.getLong("SC.SECTIONID")));
					}

					paperItemBankAssociation.setItemBank(itemBank);
					paperItemBankAssociationList.add(paperItemBankAssociation);
				}

				// The view model is created even when the query returns no rows; then paper is
				// null, sectionItemBanks is an empty list, and setSections is never called.
				paperSectionItemBankViewModel = new PaperSectionItemBankViewModel();
				paperSectionItemBankViewModel.setPaper(paper);
				// Sections are set only when at least one row was read, in the map's first-seen
				// order, which the ORDER BY makes sequence order.
				if(sectionMap.values()!=null && !sectionMap.values().isEmpty()){
					paperSectionItemBankViewModel.setSections(new ArrayList<Section>(sectionMap.values()));
				}
				paperSectionItemBankViewModel.setSectionItemBanks(paperItemBankAssociationList);
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured while fetching All record-getPaperItemBankAssociationByPaperID: ",
						e);
				// Resetting to null ensures any failure, including one after the view model was
				// created, returns null rather than a partly filled model, which lets callers tell
				// an error apart from a paper with no rows.
				paperSectionItemBankViewModel = null;

			} finally {
				// Each close sits in its own try block, in reverse order of opening, so a failure
				// releasing one resource still lets the remaining ones close.
				try {
					if (rs != null) {
						rs.close();
						rs = null;
					}
				} catch (Exception e) {
					LOGGER.error(
							"Exception Occured while Closing result set getPaperItemBankAssociationByPaperID: ",
							e);
				}

				try {
					if (preparedStatement != null) {
						preparedStatement.close();
						preparedStatement = null;
					}
				} catch (SQLException e) {
					LOGGER.error(
							"Exception Occured while Closing statement-getPaperItemBankAssociationByPaperID: ",
							e);
				}

				try {
					if (dbConnection != null) {
						dbConnection.close();
						dbConnection = null;
					}
				} catch (SQLException e) {
					LOGGER.error(
							"Exception Occured while closing connection-getPaperItemBankAssociationByPaperID: ",
							e);
				}
			}
			return paperSectionItemBankViewModel;
		}
}
