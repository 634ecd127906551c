/*
 * Reads release/modification values from character data areas on an IBM i host and parses them
 * into RelMod objects. The constructor fixes a library and two data area names.
 * retrieveProductVersion and retrieveInterfaceVersion read those two areas, while retrieveVersion
 * takes any library and area. All three go through fetchRelMod, which borrows a pooled connection,
 * reads the area and releases the connection again if one was borrowed.
 */
package com.elratia.common.as400.access;

import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.dm.RelModDM;
import com.elratia.common.core.util.RelMod;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.CharacterDataArea;
import com.ibm.as400.access.ObjectDoesNotExistException;

public class RelModDMAS400 extends AbstractAS400Manager implements RelModDM {

        private String library;
        private String productDataArea;
        private String interfaceDataArea;

        /**
         * The library and both area names are checked for null or blank before they are stored, so
         * the read methods can build paths from them without checking again.
         */
        public RelModDMAS400(String library, String systemName, String productDataArea, String interfaceDataArea,
                        String name) {
                super(systemName);
                setName(name);
                ValidationHelper.checkForNullAndBlank("Library", library);
                ValidationHelper.checkForNullAndBlank("Product Data Area Name", productDataArea);
                ValidationHelper.checkForNullAndBlank("Interface Data Area Name", interfaceDataArea);
                this.productDataArea = productDataArea;
                this.interfaceDataArea = interfaceDataArea;
                this.library = library;
        }

        public RelMod retrieveProductVersion() throws NoDataException, ResourceUnavailableException {
                return fetchRelMod(this.library, this.productDataArea);
        }

        public RelMod retrieveInterfaceVersion() throws NoDataException, ResourceUnavailableException {
                return fetchRelMod(this.library, this.interfaceDataArea);
        }

        /**
         * Builds the IFS path of a data area and hands the area's whole text to RelMod.parse;
         * library PRODLIB and area VERSION give /QSYS.lib/PRODLIB.lib/VERSION.dtaara. A missing
         * area becomes NoDataException, and any other failure, including a parse error, becomes
         * ResourceUnavailableException.
         */
        private RelMod fetchRelMod(String libraryName, String dataAreaName) throws NoDataException,
                        ResourceUnavailableException {
                WrappedAS400 sys = null;
                try {
                        sys = borrowConnection();

                        CharacterDataArea cda = null;
                        cda = new CharacterDataArea(sys, "/QSYS.lib/" + libraryName + ".lib/" + dataAreaName + ".dtaara");

                        String value = cda.read();
                        return RelMod.parse(value);
                } catch (ObjectDoesNotExistException e) {
                        throw new NoDataException("Unable to find Release/Modification data area.", e);
                } catch (Exception e) {
                        throw new ResourceUnavailableException("Unable to retrieve the version from " + libraryName + "/"
                                        + dataAreaName, e);
                } finally {
                        // sys is still null when borrowConnection itself threw, and then there is
                        // nothing to release.
                        if (sys != null)
                                releaseConnection(sys);
                }
        }

        /**
         * The caller's names skip the constructor checks, so they are validated here before the
         * path is built.
         */
        public RelMod retrieveVersion(String library, String dataAreaName) throws NoDataException,
                        ResourceUnavailableException {
                ValidationHelper.checkForNullAndBlank("Library Name", library);
                ValidationHelper.checkForNullAndBlank("Data Area Name", dataAreaName);

                return fetchRelMod(library, dataAreaName);
        }
}
